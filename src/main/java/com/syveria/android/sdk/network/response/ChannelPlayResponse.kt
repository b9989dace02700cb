package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.syveria.android.sdk.model.AdDataModel

/**
 * Channel play answer: the stream [url], the DRM license token when the stream has DRM, and the
 * ad to play first when there is one.
 */
data class ChannelPlayResponse(
    val url: String? = null,
    @Json(name = "drm_license_token") val drmLicenseToken: String? = null,
    val ad: AdDataModel? = null
)
