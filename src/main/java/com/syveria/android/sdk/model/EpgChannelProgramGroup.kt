package com.syveria.android.sdk.model

/**
 * The programmes of one day of a channel's guide.
 */
class EpgChannelProgramGroup(
    val date: String? = null,
    val programs: List<EpgChannelProgram> = emptyList()
)
