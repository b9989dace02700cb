package com.syveria.android.sdk.player

/**
 * A playback failure: the HTTP status when the stream answered one, else the player's error code.
 */
class PlayerEngineError(val errorCode: Int)
