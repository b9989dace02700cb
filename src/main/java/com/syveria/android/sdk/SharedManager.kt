package com.syveria.android.sdk

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.syveria.android.sdk.configuration.LocalCallbackListener
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.OmsException
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.utils.StoreKey
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * State the SDK shares: the application's configuration, the signed-in account and what the
 * synchronization loaded from the OMS (configuration, channels).
 */
object SharedManager {

    /**
     * Set by [CasApplication.initApplication].
     */
    lateinit var local: LocalConfiguration

    val cache = SharedCache()

    private var callbackListener: LocalCallbackListener? = null

    val listeners: LocalCallbackListener? get() = callbackListener

    private var account: User? = null

    private var omsConfiguration: OmsConfiguration? = null

    private var channels: List<EpgChannel> = emptyList()

    /**
     * Audio track chosen per channel: name is the channel id, value the track ids.
     */
    val channelAudioTracks: MutableList<NameValueModel> = mutableListOf()

    fun setListeners(listener: LocalCallbackListener) {
        callbackListener = listener
    }

    fun onAuthorized(account: User) {
        this.account = account
        CasApplication.context.scheduleRefresh()
    }

    fun authAccount(): User? = account

    fun safeOmsConfiguration(): OmsConfiguration? = omsConfiguration

    fun safeChannels(): List<EpgChannel> = channels

    fun channelAll(): List<EpgChannel> = channels

    /**
     * Loads the account, the OMS configuration and the channel list, in that order; the first
     * refusal or failure ends it with onError (a refusal as [OmsException] with the server's
     * message).
     */
    fun initialSynchronization(listener: ProgressListener) {
        listener.onTaskStart()
        request(OmsManager::account, listener) { user ->
            account = user
            request(OmsManager::configuration, listener) { configuration ->
                omsConfiguration = configuration
                request(OmsManager::channels, listener) { list ->
                    channels = list
                    listener.onTaskComplete()
                }
            }
        }
    }

    private fun <T> request(send: (Callback<T>) -> Unit, listener: ProgressListener, onSuccess: (T) -> Unit) {
        send(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (response.isSuccessful && body != null) onSuccess(body) else listener.onError(OmsException(response))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                listener.onError(t)
            }
        })
    }
}

/**
 * Stored settings read often, kept in memory until [resetCache]; any change of the stored
 * settings resets it too.
 */
class SharedCache {
    private var animation: Boolean? = null

    // Held here because the preferences keep their listeners weakly.
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> resetCache() }

    private var listenedPreferences: SharedPreferences? = null

    val animationEnable: Boolean
        get() {
            val preferences = PreferenceManager.getDefaultSharedPreferences(CasApplication.context)
            if (preferences !== listenedPreferences) {
                preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
                listenedPreferences = preferences
                resetCache()
            }
            return animation ?: StoreKey.UI_ANIMATION.asBoolean().also { animation = it }
        }

    fun resetCache() {
        animation = null
    }
}
