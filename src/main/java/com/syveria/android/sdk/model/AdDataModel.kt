/*
 * Models an ad played before a stream and sends its tracking requests. submitImpression and
 * submitCallback both build a GET from their stored URL, add each given parameter as a query pair,
 * and send it on one lazily created OkHttp client that all ads share. Requests run asynchronously,
 * and failures are only logged as warnings.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

/**
 * An ad to play before a stream, with the tracking URLs its impression and completion are sent
 * to. The parameters given are added to the tracking URL's query.
 */
class AdDataModel(
    val uuid: String? = null,
    @Json(name = "ad_placement_code") val adPlacementCode: String? = null,
    val media: AdMediaModel,
    @Json(name = "impression_url") val impressionUrl: String? = null,
    @Json(name = "callback_url") val callbackUrl: String? = null
) {
    fun submitImpression(params: Map<String, String>) = submit(impressionUrl, params)

    fun submitCallback(params: Map<String, String>) = submit(callbackUrl, params)

    private fun submit(url: String?, params: Map<String, String>) {
        // A null or unparsable URL returns before any request is made, and addQueryParameter
        // encodes each name and value.
        val httpUrl = url?.toHttpUrlOrNull()?.newBuilder()?.apply {
            params.forEach { (name, value) -> addQueryParameter(name, value) }
        }?.build() ?: return
        client.newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.w(e, "Ad tracking failed: $httpUrl")
            }

            override fun onResponse(call: Call, response: Response) {
                // Closing the body releases the connection, and the response is otherwise ignored.
                response.close()
            }
        })
    }

    companion object {
        private val client by lazy { OkHttpClient() }
    }
}

class AdMediaModel(
    @Json(name = "hls_url") val hlsUrl: String? = null,
    @Json(name = "media_url") val mediaUrl: String
)
