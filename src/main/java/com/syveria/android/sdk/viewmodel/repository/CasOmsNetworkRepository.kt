/*
 * Exposes channel play, programme-guide, filter and genre requests as flows. Each method forwards
 * its arguments unchanged to the same-named method of api. It then turns the returned value into a
 * Flow of APIResponse with toFlow. The class holds no state besides api, so its methods can be
 * called in any order.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.network.retrofit.toFlow

import kotlinx.coroutines.flow.Flow

/**
 * Unlike the catch-up repository, api here is non-null, so every method returns a Flow rather than
 * a nullable one. channelProgrammeGuide is the only call that takes no request map.
 */
public class CasOmsNetworkRepository(

    /**
     * Api implementation
     */
    public val api: CasOmsNetworkService
) {

    /**
     * Retrieve information data
     */
    public suspend fun hello(
        request: Map<String, String>
    ): Flow<APIResponse<BaseResponse>> = api.hello(request).toFlow()

    /**
     * Channel play
     */
    public suspend fun channelPlay(id: String,
        request: Map<String, String>
    ): Flow<APIResponse<ChannelPlayResponse>> = api.channelPlay(id, request).toFlow()

    /**
     * Channel programs guide, grouped
     */
    public suspend fun channelProgrammeGuide(
        id: String
    ): Flow<APIResponse<List<EpgChannelProgramGroup>>> = api.channelProgrammeGuide(id).toFlow()

    /**
     * Channel programs guide list
     */
    public suspend fun channelProgrammeGuideList(id: String,
        request: Map<String, String>
    ): Flow<APIResponse<List<EpgChannelProgram>>> = api.channelProgrammeGuideList(id, request).toFlow()

    /**
     * Get filters data
     */
    public suspend fun filters(request: Map<String, String>
    ): Flow<APIResponse<FilterResponse>> = api.filters(request).toFlow()

    /**
     * Get genre data
     */
    public suspend fun genres(request: Map<String, String>
    ): Flow<APIResponse<List<MediaGenre>>> = api.genres(request).toFlow()
}
