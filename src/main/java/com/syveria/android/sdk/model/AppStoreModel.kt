package com.syveria.android.sdk.model

import android.graphics.drawable.Drawable
import com.squareup.moshi.Json

/**
 * An app of the app store list, or a tile built by the app for an installed package. The
 * transient fields are the screen's state.
 */
data class AppStoreModel(
    val id: Long,
    val name: String,
    val icon: String? = null,
    val meta: AppStoreMetaModel? = null
) {
    @Transient
    var appDrawableIcon: Drawable? = null

    @Transient
    var appPackageName: String? = null

    @Transient
    var installedVersion: String? = null

    @Transient
    var isAppUpdateAvailable: Boolean = false

    @Transient
    var appUpdateIndicator: Boolean = false
}

data class AppStoreMetaModel(
    val version: String? = null,
    @Json(name = "file_size") val fileSize: Long = 0L,
    @Json(name = "app_identifier") val appIdentifier: String? = null,
    @Json(name = "download_url") val downloadUrl: String? = null
)
