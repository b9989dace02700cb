/*
 * Plays a channel on the fragment's video view by wrapping the URL, ad model, DRM metadata, audio
 * track data and license token in a SecureMediaItem with timeshift turned on. Encrypted streams
 * wait one second before playback starts.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.player.SecureMediaItem
import kotlinx.coroutines.delay

internal suspend fun ChannelPlayFragment.playDecryptedChannel(
    isEncrypted: Boolean, ch: EpgChannel, response: ChannelPlayResponse?, url: String, adDataModel: AdDataModel?
) {

    // The pause is 1000 ms for encrypted streams and 0 ms otherwise, and a zero delay returns at
    // once.
    delay(if (isEncrypted) 1000L else 0L)

    // The audio track ids are matched against currentChannel's id, not the ch argument's. The
    // value is null when no shared entry matches.
    binding.videoView.play(
        SecureMediaItem(
            url = url,
            timeshift = true,
            adModel = adDataModel,
            isEncrypted = isEncrypted,
            drmMetaData = ch.channelDrmMetaMap(),
            audioContentId = ch.meta?.audioTracks?.joinToString(","),
            audioTrackIds = SharedManager.channelAudioTracks.firstOrNull { it.name == currentChannel.id.toString() }?.value,
            drmLicenseAuthToken = response?.drmLicenseToken
        )
    )
}
