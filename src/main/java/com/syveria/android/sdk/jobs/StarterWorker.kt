/*
 * Schedules CasOmsPeriodicRefreshJob as unique periodic work and then finishes at once with
 * success; it never runs the refresh itself.
 */
package com.syveria.android.sdk.jobs

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import timber.log.Timber

class StarterWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        Timber.v("StarterWorker started.")
        // Asks for a run every 30 minutes, and only while a network connection is available.
        val work = PeriodicWorkRequestBuilder<CasOmsPeriodicRefreshJob>(
            30, TimeUnit.MINUTES
        )
            .addTag("CasOmsPeriodicRefreshJob")
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        // KEEP leaves any already enqueued work with this unique name untouched, so running
        // StarterWorker again neither adds a second refresh job nor restarts its 30-minute period.
        WorkManager.getInstance(applicationContext)
                .enqueueUniquePeriodicWork("CasOmsPeriodicRefreshJobId", ExistingPeriodicWorkPolicy.KEEP, work)
        return Result.success()
    }
}
