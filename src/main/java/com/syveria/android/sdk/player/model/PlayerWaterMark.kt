package com.syveria.android.sdk.player.model

import java.io.Serializable

/**
 * A watermark image the player shows over a channel.
 */
class PlayerWaterMark(
    val url: String? = null,
    val position: String? = null
) : Serializable
