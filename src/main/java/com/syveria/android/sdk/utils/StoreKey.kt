package com.syveria.android.sdk.utils

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.syveria.android.sdk.CasApplication

/**
 * Values the app keeps, in the application's default shared preferences (the file preference
 * screens use). Each key is stored under its name in lower case, e.g. [UI_ANIMATION] as
 * "ui_animation".
 */
enum class StoreKey {
    AUTH_ACCESS_TOKEN,
    BUILD_VERSION,
    BUILD_VERSION_CODE,
    BUILD_DATE_TIME,
    OMS_BASE_URL,
    SOCCER_BASE_URL,
    SYVERIA_DEVICE_ID,
    SYVERIA_ETH_MAC_ADDRESS,
    PREFS_LANGUAGE_LOCALE,
    PREFS_CONTENT_LANGUAGES,
    MEDIA_FILTER_LANGUAGE,
    MEDIA_FILTER_YEAR,
    MEDIA_FILTER_COUNTRY,
    MEDIA_FILTER_RATING,
    UI_ANIMATION,
    UI_CHANNEL_CHANGE_UP_DOWN;

    val key: String get() = name.lowercase()

    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(CasApplication.context)

    /**
     * The stored value as text; empty when nothing is stored.
     */
    fun asString(): String = prefs.all[key]?.toString() ?: ""

    /**
     * The stored value as a flag; false when nothing is stored.
     */
    fun asBoolean(): Boolean = when (val value = prefs.all[key]) {
        is Boolean -> value
        is String -> value.toBoolean()
        else -> false
    }

    /**
     * A null value removes the key.
     */
    fun putString(value: String?) {
        if (value == null) removeStoreKey() else prefs.edit().putString(key, value).apply()
    }

    /**
     * With [onlyIfMissing], a value already stored is kept.
     */
    fun putBoolean(value: Boolean, onlyIfMissing: Boolean = false) {
        if (onlyIfMissing && prefs.contains(key)) return
        prefs.edit().putBoolean(key, value).apply()
    }

    fun removeStoreKey() {
        prefs.edit().remove(key).apply()
    }

    fun isNotExists(): Boolean = !prefs.contains(key)
}
