package com.syveria.android.sdk.player

import com.syveria.android.sdk.model.AdDataModel

/**
 * What [com.syveria.android.sdk.player.ui.SecureVideoView.play] plays: the stream URL, an ad to
 * play first, and the DRM data of the channel.
 */
data class SecureMediaItem(
    val url: String,
    val timeshift: Boolean = false,
    val adModel: AdDataModel? = null,
    val isEncrypted: Boolean = false,
    val drmMetaData: Map<String, String>? = null,
    val audioContentId: String? = null,
    val audioTrackIds: String? = null,
    val drmLicenseAuthToken: String? = null
)
