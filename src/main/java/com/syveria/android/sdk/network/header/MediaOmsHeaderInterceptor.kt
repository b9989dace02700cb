package com.syveria.android.sdk.network.header

import com.syveria.android.sdk.utils.StoreKey
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Headers of the catch-up and VOD APIs: "Authorization: Bearer <access token>" once a token is
 * stored, and the device id as "X-Device-Id".
 */
class MediaOmsHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("X-Device-Id", StoreKey.SYVERIA_DEVICE_ID.asString())
        val token = StoreKey.AUTH_ACCESS_TOKEN.asString()
        if (token.isNotEmpty()) builder.header("Authorization", "Bearer $token")
        return chain.proceed(builder.build())
    }
}
