/*
 * Checks how the periodic work named "CasOmsPeriodicRefreshJobId" is scheduled, reading it back
 * from a test WorkManager. One test goes through SharedManager.onAuthorized and expects one
 * enqueued job that repeats every 30 minutes. The other enqueues its own one-hour request first,
 * then runs StarterWorker directly and expects that request to survive unchanged.
 */
package com.syveria.android.sdk.jobs

import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.cysavia.tv.idleUntil
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.User
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StarterWorkerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // SynchronousExecutor runs WorkManager's internal work on the calling thread, so enqueue
        // results can be read right after the call; this must happen before any test uses
        // WorkManager.getInstance.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /**
     * The unique name must equal the one the scheduling code uses, or both tests see an empty
     * list.
     */
    private fun refreshJobs() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("CasOmsPeriodicRefreshJobId").get()

    @Test
    fun authorizingSchedulesTheRefreshEvery30Minutes() {
        SharedManager.onAuthorized(User(username = "demo"))
        assertTrue(idleUntil { refreshJobs().isNotEmpty() })
        val job = refreshJobs().single()
        assertEquals(WorkInfo.State.ENQUEUED, job.state)
        assertEquals(TimeUnit.MINUTES.toMillis(30), job.periodicityInfo!!.repeatIntervalMillis)
    }

    @Test
    fun keepLeavesAnEnqueuedJobAlone() {
        val earlier = PeriodicWorkRequestBuilder<CasOmsPeriodicRefreshJob>(1, TimeUnit.HOURS).build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork("CasOmsPeriodicRefreshJobId", ExistingPeriodicWorkPolicy.KEEP, earlier).result.get()
        // runBlocking lets the test call doWork directly and wait for it; the assertions then
        // require the same id and the 3,600,000 ms interval, not the 1,800,000 ms of a fresh
        // 30-minute request.
        runBlocking { TestListenableWorkerBuilder.from(context, StarterWorker::class.java).build().doWork() }
        val job = refreshJobs().single()
        assertEquals(earlier.id, job.id)
        assertEquals(TimeUnit.HOURS.toMillis(1), job.periodicityInfo!!.repeatIntervalMillis)
    }
}
