/*
 * A channel's provider, Serializable so it can travel inside EpgChannel parcels.
 */
package com.syveria.android.sdk.model

import java.io.Serializable

class EpgChannelProvider(
    val id: Long? = null,
    val name: String? = null
) : Serializable
