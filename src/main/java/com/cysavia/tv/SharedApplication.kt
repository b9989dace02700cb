/*
 * Sets up a TV application built on TVApplication. On creation it initializes the SDK with a
 * production endpoint, login and channel options, dynamic keys and build data. It then registers a
 * player error listener that shows a block message when playback fails. The overridden hooks
 * supply default stored settings, app properties, a first-run device ID with language selection,
 * and a channel decrypt step. The environment map feeds onCreate, and initDeviceId uses the stored
 * device ID key to decide whether the language step runs.
 */
package com.cysavia.tv

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppLoginMethod
import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.configuration.BuildConfiguration
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.configuration.ChannelConfiguration
import com.syveria.android.sdk.configuration.ChannelNavigation
import com.syveria.android.sdk.configuration.LocalCallbackListener
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.configuration.Platform
import com.syveria.android.sdk.configuration.PlayerConfiguration
import com.syveria.android.sdk.configuration.SecureInstallation
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.TVApplication
import java.util.Locale

class SharedApplication : TVApplication() {

    /**
     * Two environment profiles keyed by name. Only "production" is read in this class, and each
     * lookup uses !!, so a missing profile or key throws a NullPointerException during onCreate.
     */
    private val environment = mapOf(
        "development" to mapOf(
            "baseUrl" to "https://sandbox-api.example/",
            "soccerBaseUrl" to "https://events.example/",
            "sportsBaseUrl" to "https://events.example/",
            "soccerApiKey" to "DEV_SOCCER_API_KEY_PLACEHOLDER",
            "sportsApiKey" to "DEV_SPORTS_API_KEY_PLACEHOLDER"
        ),
        "production" to mapOf(
            "baseUrl" to "https://api.example/",
            "soccerBaseUrl" to "https://events-production.example/",
            "sportsBaseUrl" to "https://events-production.example/",
            "soccerApiKey" to "SOCCER_API_KEY_PLACEHOLDER",
            "sportsApiKey" to "SPORTS_API_KEY_PLACEHOLDER"
        )
    )

    override fun onCreate() {
        super.onCreate()

        // Every URL and API key passed here comes from the "production" profile, so switching
        // environments means changing each lookup separately. supportDevReports evaluates to false
        // because the literal "production" does not start with "development".
        initApplication(
            instanceUrl = environment["production"]?.get("baseUrl")!!,
            config = LocalConfiguration(
                appLoginMethod = AppLoginMethod.LOGIN_IDENTIFIER_PASSWORD,
                supportGuest = true,
                supportSlidingDrawer = false,
                supportDevReports = "production".startsWith("development"),
                isTablet = true,
                channelConfiguration = ChannelConfiguration(navigation = ChannelNavigation.GROUP_CATEGORIES)
                    .apply {
                        // These two flags are set on the ChannelConfiguration through apply, after
                        // its constructor has run with only the navigation mode.
                        headerBearerToken = true
                        playbackFailureMessage = true
                    },
                dynamicConfiguration = mapOf(
                    "channel_guide_hide" to "true",
                    "home_account_factory_plan" to "home_account_factory_plan",
                    "home_account_subscription_expired" to "true",
                    "home_channel_pagination_limit" to "100",
                    "home_channel_program_info" to "true",
                    "soccer_base_url" to environment["production"]?.get("soccerBaseUrl")!!,
                    "sports_base_url" to environment["production"]?.get("sportsBaseUrl")!!,
                    "soccer_api_key" to environment["production"]?.get("soccerApiKey")!!,
                    "sports_api_key" to environment["production"]?.get("sportsApiKey")!!,
                    "vod_drm" to "https://drm.example/api/drm/license",
                    "info_bg_url" to "https://assets.example/banners/info_dynamic_16_9_1920_1080.png?tenant=exampletv",
                    "voucher_redeem_bg_url" to "https://assets.example/banners/redeem_dynamic_16_9_1920_1080.png?tenant=exampletv",
                    "welcome_background_url" to "https://assets.example/banners/welcome_dynamic_16_9_1920_1080.png?tenant=exampletv"
                ),
                buildVersion = BuildConfiguration(
                    buildVersion = "5.7.30",
                    buildVersionCode = 5730
                ),
                designConfiguration = appDesignConfiguration()
            )
        )

        // The listener is wrapped in a LocalCallbackListener and handed to SharedManager. When
        // video is null, the ?. call skips showing the block view, so the error passes without any
        // UI.
        SharedManager.setListeners(
            LocalCallbackListener(object : PlayerEngineErrorListener {
                override fun onPlayerError(error: PlayerEngineError, video: SecureVideoView?) {
                    // Codes 1, 100 and -1010 get the title "ERROR", and every other code gets
                    // "ERROR: 404". Apart from the title, both branches build the same top-aligned
                    // black block with the playback failure drawable and the localized message.
                    // For example, error code 500 falls to the else branch and shows "ERROR: 404".
                    when (error.errorCode) {
                        1, 100, -1010 ->
                            video?.showBlockView(
                                BlockMessage(
                                    position = Gravity.TOP,
                                    backgroundColor = ContextCompat.getColor(this@SharedApplication, com.syveria.resources.R.color.black),
                                    drawable = com.syveria.resources.R.drawable.playback_failure,
                                    title = "ERROR",
                                    message = this@SharedApplication.getString(com.cysavia.tv.R.string.playback_failure_message),
                                    doublePaddingTop = true
                                )
                            )

                        else ->
                            video?.showBlockView(
                                BlockMessage(
                                    position = Gravity.TOP,
                                    backgroundColor = ContextCompat.getColor(this@SharedApplication, com.syveria.resources.R.color.black),
                                    drawable = com.syveria.resources.R.drawable.playback_failure,
                                    title = "ERROR: 404",
                                    message = this@SharedApplication.getString(com.cysavia.tv.R.string.playback_failure_message),
                                    doublePaddingTop = true
                                )
                            )
                    }
                }
            })
        )
    }

    /**
     * Clears the four stored media filters, stores false for the UI animation key and enables
     * changing channels with the up and down keys.
     */
    override fun setDefaultSettings() {
        StoreKey.MEDIA_FILTER_LANGUAGE.removeStoreKey()
        StoreKey.MEDIA_FILTER_YEAR.removeStoreKey()
        StoreKey.MEDIA_FILTER_COUNTRY.removeStoreKey()
        StoreKey.MEDIA_FILTER_RATING.removeStoreKey()
        StoreKey.UI_ANIMATION.putBoolean(false, true)
        // TV: Up/Down Channel
        StoreKey.UI_CHANNEL_CHANGE_UP_DOWN.putBoolean(true)
    }

    /**
     * Builds a new AppProperties on each call, declaring the IPTV platform, the CAS module, the
     * feature support flags, the player user agent and one dynamic setting.
     */
    override fun properties(): AppProperties = AppProperties(
        platform = Platform.IPTV,
        casModule = CasModule.DAVID,
        favoriteSupport = true,
        playerConfig = PlayerConfiguration(
            userAgent = "ExampleTV-TV-Android"
        ),
        updateSupport = true,
        languageSupport = true,
        deviceActivationSupport = true,
        accountSupport = true,
        dynamicConfiguration = mapOf(
            "settings_location_disable" to "1"
        )
    )

    /**
     * The language block is guarded by SYVERIA_DEVICE_ID being absent, and that key is written at
     * the end of this method. The block therefore runs only until the first completed call, so the
     * device ID write has to stay after it.
     */
    override fun initDeviceId() {
        // Language goes first because it will have effect only on the first run.
        if (StoreKey.SYVERIA_DEVICE_ID.isNotExists()) {
            // On API level N and above the configuration holds a locale list, so the first entry
            // is read; older levels fall back to the deprecated single locale field.
            // Resources.getSystem() reports the system locale, not the app's, so an app locale set
            // earlier does not change the result.
            val systemLanguage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales[0].language
            } else {
                @Suppress("DEPRECATION")
                Resources.getSystem().configuration.locale.language
            }

            // Only these three language codes are adopted. A system language such as "fr" fails
            // the check, so no preference is stored and the default locale stays unchanged.
            val availableLanguages = listOf("en", "pt", "es")

            if (availableLanguages.contains(systemLanguage)) {
                // With a system language of "pt", "pt" is stored as the language preference,
                // becomes the JVM default locale and is applied to the application resources, so
                // later string lookups resolve against that locale.
                StoreKey.PREFS_LANGUAGE_LOCALE.putString(systemLanguage)
                val locale = Locale(systemLanguage)
                Locale.setDefault(locale)
                val config = Configuration()
                config.setLocale(locale)
                applicationContext.resources.updateConfiguration(
                    config,
                    applicationContext.resources.displayMetrics
                )

                applicationContext.let {
                    if (it is Activity) {
                        it.recreate()
                    }
                }
            }
        }

        // Collect device MAC
        val ethernetMac = deviceMacAddress(true).uppercase()
        // The result is uppercased before the checks, so a lowercase address from deviceMacAddress
        // is still compared against the uppercase literal. The address is written only when it is
        // non-empty and differs from that fixed value; otherwise this call leaves the key
        // untouched.
        if (ethernetMac.isNotEmpty() && ethernetMac != "02:00:00:00:00:00") {
            StoreKey.SYVERIA_ETH_MAC_ADDRESS.putString(ethernetMac)
        }

        // Device ID
        StoreKey.SYVERIA_DEVICE_ID.putString(
            SecureInstallation.getSecureTVID(
                this
            )
        )
    }

    /**
     * No decryption happens here: for every engine type, the input URL is passed back to the
     * callback unchanged, together with false.
     */
    override fun startChannelDecrypt(engineType: EngineType, inputUrl: String, callback: NativeCallback) {
        callback.onDecrypted(inputUrl, false)
    }
}
