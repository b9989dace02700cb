package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgChannelCatchup
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.catchup.EpgProgrammeRecordingPlaylist
import com.syveria.android.sdk.catchup.PrimetimeResponse
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.toFlow

import kotlinx.coroutines.flow.Flow

/**
 * Catch-up, recording and prime-time calls. Every request goes through [catchParams], so the
 * signed-in account's fields are always sent.
 */
public class CatchupApiRepository(

    /**
     * Api implementation
     */
    public val api: CatchupApiService?
) {

    /**
     * Retrieve channels
     */
    public suspend fun getChannels(request: Map<String, String>): Flow<APIResponse<List<EpgChannelCatchup>>>? {
        // A null api yields null instead of a flow and builds no request, so callers must handle
        // both cases.
        return api?.channels(catchParams(request))?.toFlow()
    }

    /**
     * Retrieve channel search
     */
    public suspend fun search(request: Map<String, String>): Flow<APIResponse<List<EpgProgrammeRecording>>>? {
        return api?.search(catchParams(request))?.toFlow()
    }

    /**
     * Channel recording
     */
    public suspend fun getChannelsRecordings(request: Map<String, String>): Flow<APIResponse<List<EpgProgrammeRecording>>>? {
        return api?.recordings(catchParams(request))?.toFlow()
    }

    /**
     * Channel recording schedules
     */
    public suspend fun recordingSchedules(request: Map<String, String>): Flow<APIResponse<List<EpgProgrammeRecording>>>? {
        return api?.recordingSchedules(catchParams(request))?.toFlow()
    }

    /**
     * Create recording schedules
     */
    public suspend fun recordingScheduleCreate(request: Map<String, String>): Flow<APIResponse<BaseResponse>>? {
        return api?.recordingScheduleCreate(catchParams(request))?.toFlow()
    }

    /**
     * Delete recording schedule
     */
    public suspend fun recordingScheduleDelete(ulid: String, request: Map<String, String>): Flow<APIResponse<BaseResponse>>? {
        // ulid fills the path segment, and the query map still carries the account fields.
        return api?.recordingScheduleDelete(ulid, catchParams(request))?.toFlow()
    }

    /**
     * Get prime time
     */
    public suspend fun getPrimeTime(request: Map<String, String>): Flow<APIResponse<List<PrimetimeResponse>>>? {
        return api?.getPrimeTime(catchParams(request))?.toFlow()
    }

    /**
     * Channel recording playlist
     */
    public suspend fun recordingPlaylist(id: String): Flow<APIResponse<EpgProgrammeRecordingPlaylist>>? {
        // Takes no caller parameters, so only the account fields are sent.
        return api?.recordingPlaylist(id, catchParams(mapOf()))?.toFlow()
    }

    /**
     * Catch up parameters: the request plus the signed-in account's creation time and username
     */
    public fun catchParams(request: Map<String, String>): Map<String, String?> = request.toMutableMap<String, String?>().also {
        // These are set after the request is copied, so they override any caller-supplied
        // created_at or username and leave the caller's map unchanged.
        it["created_at"] = SharedManager.authAccount()?.createdAt
        // Both values are null when no account is signed in; they are then left out, as Retrofit
        // refuses null query values.
        it["username"] = SharedManager.authAccount()?.username
    }.filterValues { it != null }
}
