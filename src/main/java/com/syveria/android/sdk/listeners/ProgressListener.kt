package com.syveria.android.sdk.listeners

/**
 * Progress of a longer task (synchronization, download). Every step has an empty default, so a
 * listener overrides only the steps it cares about.
 */
interface ProgressListener {
    fun onTaskStart() {}

    fun onTaskProgressUpdate(progress: Int) {}

    fun onTaskComplete() {}

    fun onError(throwable: Throwable) {}
}
