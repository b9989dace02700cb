package com.syveria.android.sdk.viewmodel.repository

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.network.OkHttpClientManager
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.MediaOmsHeaderInterceptor
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.toFlow
import java.util.Date
import kotlinx.coroutines.flow.Flow
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * VOD API calls of [com.syveria.android.sdk.viewmodel.MediaViewModel], each wrapped with toFlow.
 */
public class MediaApiRepository(public val api: MediaApiService) {

    public suspend fun filters(request: Map<String, String>): Flow<APIResponse<FilterResponse>> =
        api.filters(request).toFlow()

    public suspend fun genres(request: Map<String, String>): Flow<APIResponse<List<MediaGenre>>> =
        api.genres(request).toFlow()

    public suspend fun hello(request: Map<String, String>): Flow<APIResponse<BaseResponse>> =
        api.hello(request).toFlow()

    public suspend fun recommendation(request: Map<String, String>): Flow<APIResponse<MediaDataResponse>> =
        api.recommendation(request).toFlow()

    companion object {
        /**
         * On the VOD API URL of the loaded OMS configuration (null when it names none).
         */
        fun create(): MediaApiRepository? = SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl?.let { url ->
            val moshi = Moshi.Builder().add(Date::class.java, MoshiDateAdapterFactory()).add(KotlinJsonAdapterFactory()).build()
            MediaApiRepository(
                Retrofit.Builder().baseUrl(url)
                    .client(OkHttpClientManager.okHttpClient.newBuilder().addInterceptor(MediaOmsHeaderInterceptor()).build())
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .build().create(MediaApiService::class.java)
            )
        }
    }
}

/**
 * Paths resolve under the VOD API URL.
 */
public interface MediaApiService {
    @GET("api/v8/filters")
    public fun filters(@QueryMap request: Map<String, String>): Call<FilterResponse>

    @GET("api/v8/genres")
    public fun genres(@QueryMap request: Map<String, String>): Call<List<MediaGenre>>

    @GET("api/v8/hello")
    public fun hello(@QueryMap request: Map<String, String>): Call<BaseResponse>

    @GET("api/v8/media/recommendation")
    public fun recommendation(@QueryMap request: Map<String, String>): Call<MediaDataResponse>
}
