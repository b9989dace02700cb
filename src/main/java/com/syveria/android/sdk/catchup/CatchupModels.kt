/*
 * Catch-up data types: a recording playlist url, a primetime entry read from snake_case JSON, and
 * the recording list kind.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.Json
import java.util.Date

data class EpgProgrammeRecordingPlaylist(val url: String? = null)

data class PrimetimeResponse(
    val title: String? = null,
    @Json(name = "channel_name") val channelName: String? = null,
    @Json(name = "start_at") val startAt: Date? = null
)

enum class CatchupRecordingType { SCHEDULE }
