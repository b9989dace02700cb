/*
 * Declares the Retrofit endpoints behind the catch-up repository. Each method builds a Call for a
 * path under api/v3 and sends the given map as query parameters. CatchupApiRepository passes every
 * map through catchParams first, which adds the account's created_at and username and drops null
 * values. It then turns each returned Call into a Flow with toFlow.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.catchup.EpgChannelCatchup
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.catchup.EpgProgrammeRecordingPlaylist
import com.syveria.android.sdk.catchup.PrimetimeResponse
import com.syveria.android.sdk.network.response.BaseResponse

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

public interface CatchupApiService {

    /**
     * Get channels
     */
    @GET("api/v3/channels")
    public fun channels(@QueryMap request: Map<String, String?>): Call<List<EpgChannelCatchup>>

    /**
     * Channel search
     */
    @GET("api/v3/recordings")
    public fun search(@QueryMap request: Map<String, String?>): Call<List<EpgProgrammeRecording>>

    /**
     * Channel recording
     */
    @GET("api/v3/recordings")
    public fun recordings(@QueryMap request: Map<String, String?>): Call<List<EpgProgrammeRecording>>

    /**
     * Channel recording schedules
     */
    @GET("api/v3/recording-schedules")
    public fun recordingSchedules(@QueryMap request: Map<String, String?>): Call<List<EpgProgrammeRecording>>

    /**
     * Create recording schedule
     */
    @POST("api/v3/recording-schedules")
    public fun recordingScheduleCreate(@QueryMap request: Map<String, String?>): Call<BaseResponse>

    /**
     * Delete recording schedule
     */
    @DELETE("api/v3/recording-schedules/{ulid}")
    public fun recordingScheduleDelete(@Path("ulid") ulid: String, @QueryMap request: Map<String, String?>): Call<BaseResponse>

    /**
     * Get prime time
     */
    @GET("api/v3/primetime")
    public fun getPrimeTime(@QueryMap request: Map<String, String?>): Call<List<PrimetimeResponse>>

    /**
     * Channel recording playlist
     */
    @GET("api/v3/recordings/{id}/playlist")
    public fun recordingPlaylist(@Path("id") id: String, @QueryMap request: Map<String, String?>): Call<EpgProgrammeRecordingPlaylist>
}
