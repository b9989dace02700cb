package com.syveria.android.sdk.configuration

import com.syveria.android.sdk.BuildConfig

/**
 * The app's version; [dateTime] is when the SDK was built.
 */
data class BuildConfiguration(val buildVersion: String, val buildVersionCode: Int) {
    val version: String get() = buildVersion
    val dateTime: String get() = BuildConfig.BUILD_DATETIME
}
