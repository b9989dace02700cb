package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json

/**
 * Server version check: whether a newer app is available, where to download it, and the text
 * to show.
 */
data class VersionCheckResponse(
    @Json(name = "update_available") val updateAvailable: Boolean = false,
    @Json(name = "version_name") val versionName: String? = null,
    @Json(name = "version_code") val versionCode: Int? = null,
    @Json(name = "download_url") val downloadUrl: String? = null,
    val title: String? = null,
    val message: String? = null
)
