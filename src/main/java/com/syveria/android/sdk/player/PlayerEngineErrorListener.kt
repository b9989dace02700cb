package com.syveria.android.sdk.player

import com.syveria.android.sdk.player.ui.SecureVideoView

interface PlayerEngineErrorListener {
    fun onPlayerError(error: PlayerEngineError, video: SecureVideoView?)
}
