package com.syveria.android.tv.extension

import android.content.Context
import android.content.Intent
import android.os.Build
import com.syveria.android.tv.TVApplication

/**
 * The device's model name, sent as the title of its login.
 */
fun Context.deviceModel(): String = Build.MODEL

fun Context.tvApplication(): TVApplication? = applicationContext as? TVApplication

/**
 * Starts the TV (else the plain) launcher activity of [packageName]; nothing happens when it has
 * none.
 */
fun Context.launchApplication(packageName: String?) {
    if (packageName == null) return
    val intent = packageManager.getLeanbackLaunchIntentForPackage(packageName)
        ?: packageManager.getLaunchIntentForPackage(packageName)
        ?: return
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
