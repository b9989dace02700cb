/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.syveria.android.sdk.listeners

fun interface SharedCallback<T> {
    fun onCallback(data: T)
}
