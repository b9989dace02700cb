package com.syveria.android.sdk.configuration

import android.content.Context
import java.util.UUID

/**
 * The installation's id: generated once and kept in its own preferences file, so it stays the
 * same across starts (and is gone with the app's data).
 */
object SecureInstallation {
    private const val PREFS_NAME = "secure_installation"
    private const val KEY_TV_ID = "tv_id"

    @Synchronized
    fun getSecureTVID(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.getString(KEY_TV_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_TV_ID, id).commit()
        return id
    }
}
