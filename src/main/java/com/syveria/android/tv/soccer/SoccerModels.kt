package com.syveria.android.tv.soccer

import com.squareup.moshi.Json
import java.util.Date

/** A banner: an http [playbackUrl] plays as media, else the channel [channelCallLetter] opens. */
class SoccerBanner(
    val game: String?,
    val description: String?,
    @Json(name = "playback_url") val playbackUrl: String?,
    @Json(name = "channel_call_letter") val channelCallLetter: String?
)

/** A day the screen can pick, [time] its local start in ms. */
class SoccerDate(val time: Long) {
    var isSelected: Boolean = false
}

/** A league; the entry [isFilterAll] stands for every league. */
class SoccerLeague(val id: Long, val name: String?, val isFilterAll: Boolean = false) {
    @Transient
    var isSelected: Boolean = false
}

/**
 * An event: [gameStatus] SCHEDULED, LIVE or PLAYBACK; [channelId] is the call letters of its
 * channel; [startTime] in epoch seconds.
 */
class SoccerEvent(
    val id: Long,
    val game: String,
    val eventshortdesc: String?,
    val eventlongdesc: String?,
    @Json(name = "game_status") val gameStatus: String?,
    @Json(name = "channel_id") val channelId: String?,
    @Json(name = "playback_url") val playbackUrl: String?,
    @Json(name = "date_start") val startTime: Long
) {
    val dateStart: Date get() = Date(startTime * 1000)
}
