package com.syveria.android.sdk

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.jobs.StarterWorker
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AppConfiguration
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.utils.StoreKey
import java.io.File
import java.net.NetworkInterface

/**
 * Base of the white-label application: it calls [initApplication] from onCreate and answers the
 * app's properties, default settings, device id and channel decryption.
 */
abstract class CasApplication : Application(), androidx.work.Configuration.Provider {

    companion object {
        private var instance: CasApplication? = null

        @get:JvmName("context")
        val context: CasApplication
            get() = instance ?: throw IllegalStateException("CasApplication is not created yet")

        fun getContext(): CasApplication = context
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * WorkManager starts on demand with the default configuration.
     */
    override val workManagerConfiguration: androidx.work.Configuration
        get() = androidx.work.Configuration.Builder().build()

    /**
     * Stores the build version, seeds the OMS base URL with [instanceUrl] unless one is stored,
     * runs [initDeviceId] (and [setDefaultSettings] on the first run, when no device id is
     * stored yet) and, when an access token is stored, schedules the periodic refresh.
     */
    fun initApplication(instanceUrl: String, config: LocalConfiguration) {
        SharedManager.local = config
        StoreKey.BUILD_VERSION.putString(config.build.buildVersion)
        StoreKey.BUILD_VERSION_CODE.putString(config.build.buildVersionCode.toString())
        StoreKey.BUILD_DATE_TIME.putString(BuildConfig.BUILD_DATETIME)
        if (StoreKey.OMS_BASE_URL.isNotExists()) {
            StoreKey.OMS_BASE_URL.putString(instanceUrl)
        }
        val firstRun = StoreKey.SYVERIA_DEVICE_ID.isNotExists()
        initDeviceId()
        if (firstRun) {
            setDefaultSettings()
        }
        if (StoreKey.AUTH_ACCESS_TOKEN.asString().isNotEmpty()) scheduleRefresh()
    }

    /**
     * Enqueues [StarterWorker], which schedules the periodic refresh; called once authorized (at
     * a start with a stored token, and by [SharedManager.onAuthorized] after login).
     */
    fun scheduleRefresh() {
        WorkManager.getInstance(this).enqueueUniqueWork(
            "StarterWorker", ExistingWorkPolicy.KEEP, OneTimeWorkRequestBuilder<StarterWorker>().build()
        )
    }

    abstract fun properties(): AppProperties

    abstract fun setDefaultSettings()

    abstract fun initDeviceId()

    /**
     * Answers [callback] with the url to play for [inputUrl] and whether it is encrypted.
     */
    abstract fun startChannelDecrypt(engineType: EngineType, inputUrl: String, callback: NativeCallback)

    /**
     * The hardware address of the Ethernet (or Wi-Fi) interface, e.g. "00:1A:2B:3C:4D:5E"; empty
     * when it cannot be read.
     */
    fun deviceMacAddress(ethernet: Boolean): String {
        val name = if (ethernet) "eth0" else "wlan0"
        try {
            val address = File("/sys/class/net/$name/address").readText().trim()
            if (address.isNotEmpty()) return address
        } catch (e: Exception) {
            // not readable: ask the interface
        }
        return try {
            NetworkInterface.getByName(name)?.hardwareAddress
                ?.joinToString(":") { "%02X".format(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The app configuration of the OMS configuration loaded by the synchronization.
     */
    fun getAppConfiguration(): AppConfiguration? = SharedManager.safeOmsConfiguration()?.app

    /**
     * External app store request (e.g. "externalPlayStoreAppUpdate"). There is no external store
     * here: the answer is always "STORE_NOT_AVAILABLE", so callers use the OMS instead.
     */
    fun processRequest(activity: AppCompatActivity, request: Bundle, callback: SharedCallback<String>) {
        callback.onCallback("STORE_NOT_AVAILABLE")
    }
}
