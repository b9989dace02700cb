/*
 * One guide programme, Serializable so EpgChannel can write it into a Parcel as a value.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import java.io.Serializable

class EpgChannelProgram(
    val id: Long = 0L,
    val title: String? = null,
    val description: String? = null,
    @Json(name = "start_at") val startAt: String? = null,
    @Json(name = "end_at") val endAt: String? = null
) : Serializable
