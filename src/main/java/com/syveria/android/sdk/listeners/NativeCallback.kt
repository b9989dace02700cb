package com.syveria.android.sdk.listeners

/**
 * Answer of [com.syveria.android.sdk.CasApplication.startChannelDecrypt]: the url to play and
 * whether its stream is encrypted.
 */
fun interface NativeCallback {
    fun onDecrypted(url: String, encrypted: Boolean)
}
