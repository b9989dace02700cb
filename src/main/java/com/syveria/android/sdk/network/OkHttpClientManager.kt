/*
 * Holds one shared OkHttp client, built on first use, that logs each request and response line
 * through Timber under the OkHttp tag and allows 30 seconds each to connect and to read.
 */
package com.syveria.android.sdk.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

/**
 * The one OkHttp client; services add their own interceptors with newBuilder().
 */
object OkHttpClientManager {
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor { message -> Timber.tag("OkHttp").v(message) }
                .setLevel(HttpLoggingInterceptor.Level.BASIC))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
