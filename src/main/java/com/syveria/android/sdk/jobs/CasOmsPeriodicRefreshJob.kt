/*
 * Runs SharedManager.initialSynchronization as a WorkManager job and turns its ProgressListener
 * callbacks into the worker's Result. Completion yields success and an error yields failure, and
 * doWork stays suspended until one of the two arrives.
 */
package com.syveria.android.sdk.jobs

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.ProgressListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

class CasOmsPeriodicRefreshJob(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams) {

    /**
     * suspendCancellableCoroutine bridges the callback API to the coroutine worker: doWork returns
     * only when a listener method resumes it, so if neither fires the job stays suspended.
     */
    override suspend fun doWork(): Result = suspendCancellableCoroutine { continuation ->
        Timber.v("CasOmsPeriodicRefreshJob started.")
        SharedManager.initialSynchronization(object : ProgressListener {
            override fun onTaskComplete() {
                Timber.v("CasOmsPeriodicRefreshJob finished.")
                // Resume only once, even if the listener reports more than one outcome
                if (continuation.isActive) continuation.resume(Result.success())
            }

            override fun onError(throwable: Throwable) {
                Timber.v("CasOmsPeriodicRefreshJob failure.")
                if (continuation.isActive) continuation.resume(Result.failure())
            }
        })
    }
}
