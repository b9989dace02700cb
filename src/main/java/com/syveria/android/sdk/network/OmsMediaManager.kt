/*
 * Wraps a Retrofit interface for a media API so that callers enqueue asynchronous requests and get
 * results only through their own callbacks. On construction, the base URL is read from the shared
 * configuration, and a service is built with a Moshi converter and a copy of the shared OkHttp
 * client that carries an extra header interceptor. Each public method passes its arguments to the
 * matching interface method and enqueues the call. If no URL is configured, the service stays null
 * and every public call does nothing, so its callback is never invoked.
 */
package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.MediaCastGroupModel
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.MediaOmsHeaderInterceptor
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.response.MediaDetailResponse
import com.syveria.android.sdk.network.response.MediaSearchResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import timber.log.Timber

class OmsMediaManager {
    /**
     * Assigned only by reinitService, which runs once from init, so a configuration that becomes
     * available later is not picked up by this instance.
     */
    private var service: MediaManagerService? = null

    init {
        reinitService()
    }

    private fun reinitService() {
        // Every link in this chain is null-safe, so a missing configuration, vodOms section or
        // apiUrl leaves service null. Because the interface paths start with a slash, Retrofit
        // resolves them against the host root. For example, a base URL ending in /vod/ loses that
        // segment, and filters is requested at /api/v8/filters.
        SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl?.let { apiUrl ->
            service = Retrofit.Builder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder().add(
                            Date::class.java,
                            MoshiDateAdapterFactory()
                        ).add(KotlinJsonAdapterFactory()).build()
                    )
                )
                .baseUrl(apiUrl)
                .client(
                    OkHttpClientManager.okHttpClient.newBuilder().addInterceptor(MediaOmsHeaderInterceptor()).build()
                )
                .build()
                .create(MediaManagerService::class.java)
        }
    }

    private fun logOkHttp(message: String) {
        Timber.tag("OkHttp").v(message)
    }

    /**
     * The endpoint already has the fixed query cache=true, and Retrofit appends the map entries
     * after it. A "cache" key in request therefore sends that parameter twice.
     */
    fun mediaGenre(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.mediaGenre(request)?.enqueue(callback)
    }

    /**
     * Takes the same dashboard path as adultDashboard but on the v7 prefix, while adultDashboard
     * uses v8. Both decode into MediaDataResponse.
     */
    fun mediaDashboard(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.mediaDashboard(request)?.enqueue(callback)
    }

    fun adultDashboard(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.adultDashboard(request)?.enqueue(callback)
    }

    fun mediaList(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.mediaList(request)?.enqueue(callback)
    }

    fun mediaSearch(request: Map<String, String>, callback: Callback<MediaSearchResponse>) {
        service?.mediaSearch(request)?.enqueue(callback)
    }

    /**
     * The server response is decoded as a bare JSON array, not wrapped in a response object.
     */
    fun mediaCollection(
        request: Map<String, String>, callback: Callback<List<MediaCollectionModel>>
    ) {
        service?.mediaCollection(request)?.enqueue(callback)
    }

    fun recommendation(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.recommendation(request)?.enqueue(callback)
    }

    /**
     * Like mediaCollection, this decodes a top-level JSON array, here into MediaDataModel items.
     */
    fun recommendationTop(request: Map<String, String>, callback: Callback<List<MediaDataModel>>) {
        service?.recommendationTop(request)?.enqueue(callback)
    }

    /**
     * Retrofit puts id into the {id} path segment and percent-encodes it, so a slash inside id
     * does not create an extra path level.
     */
    fun mediaDetail(id: String, request: Map<String, String>, callback: Callback<MediaDetailResponse>) {
        service?.mediaDetail(id, request)?.enqueue(callback)
    }

    fun castDetail(id: String, request: Map<String, String>, callback: Callback<MediaCastModel>) {
        service?.castDetail(id, request)?.enqueue(callback)
    }

    fun videoPlaylist(id: String, request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.videoPlaylist(id, request)?.enqueue(callback)
    }

    fun mediaPlaylist(id: String, request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.mediaPlaylist(id, request)?.enqueue(callback)
    }

    /**
     * Both ids travel only in the path, and this POST has no query map or body parameter.
     */
    fun favoriteToggle(
        deviceId: String, mediaId: String, callback: Callback<BaseResponse>
    ) {
        service?.favoriteToggle(deviceId, mediaId)?.enqueue(callback)
    }

    /**
     * Despite the plural name, the response is decoded as a single BaseResponse, not a list.
     */
    fun favoriteMedia(deviceId: String, callback: Callback<BaseResponse>) {
        service?.favoriteMedia(deviceId)?.enqueue(callback)
    }

    /**
     * The playback reports play, pause and progress-update are POSTs that carry their data as
     * query parameters from request, not as a body.
     */
    fun videoPlay(id: String, request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.videoPlay(id, request)?.enqueue(callback)
    }

    fun videoPause(id: String, request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.videoPause(id, request)?.enqueue(callback)
    }

    fun videoProgressUpdate(id: String, request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.videoProgressUpdate(id, request)?.enqueue(callback)
    }

    /**
     * Takes no parameters, so the request carries only what the header interceptor and the shared
     * client add.
     */
    fun filters(callback: Callback<FilterResponse>) {
        service?.filters()?.enqueue(callback)
    }

    /**
     * The grouping comes from the fixed query group-by=state in the path, and the result is a bare
     * JSON array of groups.
     */
    fun castsFiltersStats(callback: Callback<List<MediaCastGroupModel>>) {
        service?.castsFiltersStats()?.enqueue(callback)
    }

    /**
     * Endpoints mix v7 and v8 prefixes. Every path is absolute, so each one replaces any path part
     * of the configured base URL.
     */
    interface MediaManagerService {
        /**
         * The fixed query here is merged with the QueryMap entries rather than replaced by them.
         */
        @GET("/api/v8/genres?cache=true")
        fun mediaGenre(
            @QueryMap request: Map<String, String>
        ): Call<MediaDataResponse>

        @GET("/api/v7/media/dashboard")
        fun mediaDashboard(
            @QueryMap request: Map<String, String>
        ): Call<MediaDataResponse>

        @GET("/api/v8/media/dashboard")
        fun adultDashboard(
            @QueryMap request: Map<String, String>
        ): Call<MediaDataResponse>

        @GET("/api/v8/media/list")
        fun mediaList(
            @QueryMap request: Map<String, String>
        ): Call<MediaDataResponse>

        @GET("/api/v8/media/search")
        fun mediaSearch(
            @QueryMap request: Map<String, String>
        ): Call<MediaSearchResponse>

        @GET("/api/v8/media/collections")
        fun mediaCollection(
            @QueryMap request: Map<String, String>
        ): Call<List<MediaCollectionModel>>

        @GET("/api/v8/media/recommendation")
        fun recommendation(
            @QueryMap request: Map<String, String>
        ): Call<MediaDataResponse>

        @GET("/api/v8/media/recommendation/top")
        fun recommendationTop(
            @QueryMap request: Map<String, String>
        ): Call<List<MediaDataModel>>

        @GET("/api/v7/media/{id}/detail")
        fun mediaDetail(
            @Path("id") id: String,
            @QueryMap request: Map<String, String>
        ): Call<MediaDetailResponse>

        @GET("/api/v8/cast/{id}")
        fun castDetail(
            @Path("id") id: String,
            @QueryMap request: Map<String, String>
        ): Call<MediaCastModel>

        @GET("/api/v8/video/{id}/playlist")
        fun videoPlaylist(
            @Path("id") id: String,
            @QueryMap request: Map<String, String>
        ): Call<MediaDataResponse>

        @GET("/api/v8/media/{id}/playlist")
        fun mediaPlaylist(
            @Path("id") id: String,
            @QueryMap request: Map<String, String>
        ): Call<MediaDataResponse>

        /**
         * The two path parameters must both be present. Retrofit rejects a null path value when it
         * builds the request.
         */
        @POST("/api/v7/media/{device_id}/toggle-favorite/{media_id}")
        fun favoriteToggle(
            @Path("device_id") deviceId: String,
            @Path("media_id") mediaId: String
        ): Call<BaseResponse>

        @POST("/api/v7/media/{device_id}/favorites")
        fun favoriteMedia(@Path("device_id") deviceId: String): Call<BaseResponse>

        @POST("/api/v7/video/{id}/play")
        fun videoPlay(
            @Path("id") id: String,
            @QueryMap request: Map<String, String>
        ): Call<BaseResponse>

        @POST("/api/v7/video/{id}/pause")
        fun videoPause(
            @Path("id") id: String,
            @QueryMap request: Map<String, String>
        ): Call<BaseResponse>

        @POST("/api/v7/video/{id}/progress-update")
        fun videoProgressUpdate(
            @Path("id") id: String,
            @QueryMap request: Map<String, String>
        ): Call<BaseResponse>

        @GET("/api/v8/filters")
        fun filters(): Call<FilterResponse>

        @GET("/api/v8/casts?group-by=state")
        fun castsFiltersStats(): Call<List<MediaCastGroupModel>>
    }
}
