package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import java.util.Date

/**
 * A movie or series of the VOD API.
 */
data class MediaDataModel(
    val id: Long = 0L,
    val title: String? = null,
    @Json(name = "created_at") val createdAt: Date? = null
)

/**
 * A titled row of media; [genre] or [category] names what the row lists.
 */
data class MediaCollectionModel(
    val title: String = "",
    val list: List<MediaDataModel> = emptyList(),
    val genre: MediaGenre? = null,
    val category: String? = null
)

data class MediaCastModel(val id: Long = 0L, val name: String? = null)

data class MediaCastGroupModel(val state: String? = null, val casts: List<MediaCastModel> = emptyList())
