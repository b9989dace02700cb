/*
 * Requests recommendation rows through OmsMediaManager after sign-in and checks that the answer is
 * parsed from the VOD API of the loaded configuration. The response arrives on a Retrofit
 * callback, so the test polls until the callback stores it. It then checks the single row's title,
 * its first item's title, and that createdAt is parsed into a java.util.Date at the expected
 * instant.
 */
package com.syveria.android.sdk.network

import com.cysavia.tv.StubServer
import com.cysavia.tv.signIn
import com.cysavia.tv.idleUntil
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.utils.StoreKey
import java.time.Instant
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Logs "demo" in on the stand-in and stores the token as the login screen does; [sync] also synchronizes. */
@RunWith(RobolectricTestRunner::class)
class OmsMediaManagerTest {
    @get:Rule val server = StubServer()

    @Test
    fun fetchesRowsFromTheVodApiOfTheConfiguration() {
        signIn()
        var answer: Response<MediaDataResponse>? = null
        OmsMediaManager().recommendation(mapOf("limit" to "1"), object : Callback<MediaDataResponse> {
            override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>) { answer = response }
            // Failures are ignored, so a failed request shows up as idleUntil never becoming true.
            override fun onFailure(call: Call<MediaDataResponse>, t: Throwable) = Unit
        })
        assertTrue(idleUntil { answer != null })
        // single() also fails unless the server returns exactly one row for this request.
        val row = answer!!.body()!!.collection!!.single()
        assertEquals("New releases", row.title)
        assertEquals("Deep Blue Planet", row.list.first().title)
        assertEquals(Date.from(Instant.parse("2025-12-01T20:00:00Z")), row.list.first().createdAt)
    }
}
