package com.syveria.android.sdk.configuration

import com.syveria.android.sdk.player.PlayerEngineErrorListener

/**
 * Callbacks the application hands to the SDK: [playerErrorListener] receives playback errors.
 */
class LocalCallbackListener(val playerErrorListener: PlayerEngineErrorListener?)
