package com.syveria.android.sdk.common

import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.NameValueModel

/**
 * One row of the OTT home: media ([content]), language filters or genres.
 */
data class SectionListItem(
    val id: String,
    val title: String,
    val content: List<MediaDataModel> = emptyList(),
    val more: Boolean = false,
    val genre: MediaGenre? = null,
    val category: String? = null,
    val contentFilters: List<NameValueModel>? = null,
    val genresFilters: List<MediaGenre>? = null
)
