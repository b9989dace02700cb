package com.syveria.android.sdk.listeners

/**
 * Outcome of a request: its data, or the message to show.
 */
interface DataCallback<T> {
    fun onSuccess(data: T?)

    fun onError(error: String?)
}
