package com.syveria.android.sdk

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import timber.log.Timber

/**
 * This text as a JSON object; null when it is not one.
 */
fun String.toGson(): JsonObject? = try {
    JsonParser.parseString(this).takeIf { it.isJsonObject }?.asJsonObject
} catch (e: Exception) {
    null
}

/**
 * Opens [url] in the device's browser; nothing happens when none is installed.
 */
fun openWebUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "No browser for $url")
    }
}
