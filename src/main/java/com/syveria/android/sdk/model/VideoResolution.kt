/*
 * Video resolution tiers, declared from lowest (SD) to highest (UHD).
 */
package com.syveria.android.sdk.model

enum class VideoResolution {
    SD, HD, FHD, UHD
}
