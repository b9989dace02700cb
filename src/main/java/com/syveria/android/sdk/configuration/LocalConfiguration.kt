package com.syveria.android.sdk.configuration

/**
 * Configuration the application passes to [com.syveria.android.sdk.CasApplication.initApplication].
 * [dynamicConfiguration] is read as [properties].
 */
class LocalConfiguration(
    val appLoginMethod: AppLoginMethod,
    val supportGuest: Boolean = false,
    val supportSlidingDrawer: Boolean = false,
    val supportDevReports: Boolean = false,
    val isTablet: Boolean = false,
    val channelConfiguration: ChannelConfiguration = ChannelConfiguration(),
    val dynamicConfiguration: Map<String, Any?> = emptyMap(),
    val buildVersion: BuildConfiguration,
    val designConfiguration: DesignConfiguration? = null
) {
    val authSignInMethod: AppLoginMethod get() = appLoginMethod

    val properties: Map<String, Any?> get() = dynamicConfiguration

    val build: BuildConfiguration get() = buildVersion

    /**
     * A development build: it shows the OMS server address on the login screen.
     */
    fun isTestRelease(): Boolean = supportDevReports
}
