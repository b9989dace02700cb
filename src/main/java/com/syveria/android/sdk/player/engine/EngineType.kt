package com.syveria.android.sdk.player.engine

/**
 * The engine a stream is decrypted and played for.
 */
enum class EngineType {
    EXOPLAYER
}
