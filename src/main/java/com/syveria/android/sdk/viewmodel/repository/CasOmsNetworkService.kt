package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.response.FilterResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * OMS calls of [CasOmsNetworkRepository], on the OMS base URL (see
 * [com.syveria.android.sdk.network.OmsManager.casOmsNetworkService]).
 */
public interface CasOmsNetworkService {

    @GET("api/v1/hello")
    public fun hello(@QueryMap request: Map<String, String>): Call<BaseResponse>

    @GET("api/v1/channels/{id}/play")
    public fun channelPlay(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<ChannelPlayResponse>

    @GET("api/v1/channels/{id}/guide")
    public fun channelProgrammeGuide(@Path("id") id: String): Call<List<EpgChannelProgramGroup>>

    @GET("api/v1/channels/{id}/programs")
    public fun channelProgrammeGuideList(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<List<EpgChannelProgram>>

    @GET("api/v1/filters")
    public fun filters(@QueryMap request: Map<String, String>): Call<FilterResponse>

    @GET("api/v1/genres")
    public fun genres(@QueryMap request: Map<String, String>): Call<List<MediaGenre>>
}
