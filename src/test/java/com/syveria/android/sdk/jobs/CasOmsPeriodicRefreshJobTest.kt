/*
 * Runs CasOmsPeriodicRefreshJob once under Robolectric through the WorkManager test builder and
 * checks its Result against the StubServer rule. The success case signs in with sync = false, so
 * the VOD apiUrl found in SharedManager afterwards comes from the job's own run. The failure case
 * does not sign in, stores the literal "expired-token" as the access token and expects
 * Result.failure.
 */
package com.syveria.android.sdk.jobs

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.cysavia.tv.StubServer
import com.cysavia.tv.idleUntil
import com.syveria.android.sdk.SharedManager
import com.cysavia.tv.signIn
import com.syveria.android.sdk.utils.StoreKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CasOmsPeriodicRefreshJobTest {
    @get:Rule val server = StubServer()

    /**
     * startWork returns a future that completes off the test thread, so the helper waits for
     * isDone first; get() then returns at once, and a wait that never ends fails the assertTrue.
     */
    private fun runJob(): Result {
        val future = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), CasOmsPeriodicRefreshJob::class.java)
            .build().startWork()
        assertTrue(idleUntil { future.isDone })
        return future.get()
    }

    @Test
    fun succeedsWithTheSynchronization() {
        signIn(sync = false)
        assertEquals(Result.success(), runJob())
        // The expected value is server.url followed by "vod/", so the loaded configuration must
        // point at the server this test's rule started.
        assertEquals(server.url + "vod/", SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl)
    }

    @Test
    fun failsWhenTheSynchronizationFails() {
        StoreKey.AUTH_ACCESS_TOKEN.putString("expired-token")
        assertEquals(Result.failure(), runJob())
    }
}
