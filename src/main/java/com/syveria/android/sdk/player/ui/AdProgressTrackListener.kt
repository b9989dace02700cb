package com.syveria.android.sdk.player.ui

/**
 * Told by [AdPlayerView] when its ad starts playing and when it is over (ended, skipped or
 * failed).
 */
interface AdProgressTrackListener {
    fun onPlayerAdStart()
    fun onPlayerAdComplete()
}
