/*
 * Single-method listener told, with no value, that a task has completed.
 */
package com.syveria.android.sdk.listeners

fun interface SharedListener {
    fun onComplete()
}
