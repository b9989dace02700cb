package com.syveria.android.sdk.model

/**
 * A reminder saved on the device: the alarm [id], its [time] in ms, the [repeat] interval in ms
 * (none when null) and its [data] (type, id, title, message, channel_id).
 */
data class Reminder(
    val id: Int,
    val time: Long,
    val repeat: Long?,
    val data: Map<String, String?>
)
