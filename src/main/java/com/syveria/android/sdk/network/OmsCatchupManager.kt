/*
 * Builds a Retrofit client for the catchup OMS API from the configuration held by SharedManager
 * and exposes asynchronous calls for channel and recording lists. The service is first built in
 * init and can be rebuilt through reinitService. channels and recordings use whichever service is
 * current when they are called. Dates in responses are parsed through MoshiDateAdapterFactory.
 */
package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgChannelCatchup
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.MediaOmsHeaderInterceptor
import com.squareup.moshi.Moshi
import java.net.Inet4Address
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import timber.log.Timber

class OmsCatchupManager {

    interface OmsCatchupService {
        @GET("/api/v2/channels")
        fun channels(@QueryMap request: Map<String, String>): Call<List<EpgChannelCatchup>>

        @GET("/api/v2/recordings")
        fun recordings(@QueryMap request: Map<String, String>): Call<List<EpgProgrammeRecording>>
    }

    /**
     * Sends request and response summary lines, at BASIC level, to Timber under the OkHttp tag.
     */
    private val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor { message: String ->
        Timber.tag("OkHttp").v(message)
    }.setLevel(HttpLoggingInterceptor.Level.BASIC)

    private val moshi: Moshi = Moshi.Builder()
            .add(Date::class.java, MoshiDateAdapterFactory())
            .build()

    private val factory: MoshiConverterFactory = MoshiConverterFactory.create(moshi)

    /**
     * Stays null until a configuration with a catchup API URL has been found.
     */
    private var service: OmsCatchupService? = null

    init {
        reinitService()
    }

    fun reinitService() {
        // If the configuration, its catchupOms entry or its apiUrl is null, nothing is built and
        // any earlier service is kept as it was.
        val omsConfiguration = SharedManager.safeOmsConfiguration()
        omsConfiguration?.catchupOms?.let { catchupOms ->
            catchupOms.apiUrl?.let { apiUrl ->
                val builder = Retrofit.Builder()
                    .addConverterFactory(factory)
                    .baseUrl(apiUrl)
                // Connect and read each time out after 30 seconds. The logging interceptor is
                // added before MediaOmsHeaderInterceptor, so it runs first.
                builder.client(OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(MediaOmsHeaderInterceptor())
                    .dns(object : Dns { override fun lookup(hostname: String) =
                        // Resolve IPv4 addresses only
                        Dns.SYSTEM.lookup(hostname).filterTo(ArrayList()) { it is Inet4Address }
                    })
                    .build())
                service = builder.build().create(OmsCatchupService::class.java)
            }
        }
    }

    /**
     * Each map entry becomes a URL query parameter. While service is null nothing is sent and the
     * callback is never called.
     */
    fun channels(request: Map<String, String>, callback: Callback<List<EpgChannelCatchup>>) {
        service?.channels(request)?.enqueue(callback)
    }

    /**
     * Behaves like channels, but for the recordings endpoint.
     */
    fun recordings(request: Map<String, String>, callback: Callback<List<EpgProgrammeRecording>>) {
        service?.recordings(request)?.enqueue(callback)
    }
}
