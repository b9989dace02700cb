package com.syveria.android.sdk.player.ui

import android.view.View
import com.syveria.android.sdk.R

/**
 * Ticks once a second while [AdPlayerView] plays an ad, and shows the skip button once skipping
 * is allowed: after [SKIP_AFTER_MS] of the ad have played.
 */
class TimelineProgressHandler(private val adPlayerView: AdPlayerView) : Runnable {
    override fun run() {
        val player = adPlayerView.player ?: return
        val skip = adPlayerView.findViewById<View>(R.id.btnAdSkip)
        if (player.currentPosition >= SKIP_AFTER_MS && skip.isEnabled && skip.visibility != View.VISIBLE) {
            skip.visibility = View.VISIBLE
            skip.requestFocus()
        }
        adPlayerView.mUiUpdateHandler?.postDelayed(this, 1000)
    }

    companion object {
        const val SKIP_AFTER_MS = 5000L
    }
}
