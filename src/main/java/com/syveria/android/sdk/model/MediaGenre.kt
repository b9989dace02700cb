package com.syveria.android.sdk.model

/**
 * A media genre of the VOD API.
 */
data class MediaGenre(
    val id: Long = 0,
    val name: String = ""
)
