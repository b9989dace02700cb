package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel

/**
 * Rows of media (dashboard, recommendation, genres, playlists).
 */
data class MediaDataResponse(val collection: List<MediaCollectionModel>? = null)

data class MediaSearchResponse(val list: List<MediaDataModel> = emptyList())

data class MediaDetailResponse(
    val id: Long = 0L,
    val title: String? = null,
    val description: String? = null
)
