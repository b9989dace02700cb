/*
 * Plays one video ad at a time in an ExoPlayer attached to an inflated player view, and reports
 * its start and end to an AdProgressTrackListener. load builds the player and its listener only
 * once, then on every call swaps in a new media item, resets the skip button, posts the timeline
 * runnable and submits an impression. Reaching STATE_ENDED, a player error or a skip click all
 * lead to onPlaybackFinish, which compares position with duration, records a Countly event, sends
 * the ad-data callback and stops the player. destroy releases the player, so a later load builds a
 * new one.
 */
package com.syveria.android.sdk.player.ui

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.databinding.SecureAdplayerViewBinding
import com.syveria.android.sdk.model.AdDataModel
import timber.log.Timber

class AdPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = SecureAdplayerViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        initView(context, attrs)
    }

    internal var player: ExoPlayer? = null
    private var adDataModel: AdDataModel? = null
    private var adProgressTrackListener: AdProgressTrackListener? = null
    private val timelineProgressHandler: TimelineProgressHandler = TimelineProgressHandler(this)
    internal var mUiUpdateHandler: Handler? = null
    private var adStarted = false

    /**
     * Returns false when no player exists yet or after destroy.
     */
    fun isAdPlaying() = player?.isPlaying ?: false

    fun load(adDataModel: AdDataModel, callback: AdProgressTrackListener) {
        this.adDataModel = adDataModel
        adProgressTrackListener = callback
        // The listener is shared by every load, so this reset is what lets the start report fire
        // again for each new ad.
        adStarted = false
        setBackgroundColor(Color.BLACK)

        // Player and listener are created once and reused. The listener reads the fields set
        // above, so it always reports to the callback of the latest load.
        if (player == null) {
            player = ExoPlayer.Builder(context).build()
            binding.playerView.player = player
            player?.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    when (playbackState) {
                        Player.STATE_READY -> {
                            // READY comes again after rebuffering; the listener hears of each ad's
                            // start once.
                            if (!adStarted) {
                                adStarted = true
                                adProgressTrackListener?.onPlayerAdStart()
                            }
                        }

                        Player.STATE_ENDED -> {
                            mUiUpdateHandler?.removeCallbacksAndMessages(null)
                            onPlaybackFinish()
                        }
                    }
                }

                override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                    super.onMediaMetadataChanged(mediaMetadata)
                }

                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    onPlaybackFinish()
                }
            })
            player?.playWhenReady = true
        }

        // hlsUrl wins whenever it is non-null; mediaUrl is used only without it.
        val mediaStreamUrl = adDataModel.media.hlsUrl ?: adDataModel.media.mediaUrl
        Timber.v("AdPlayer-Url: $mediaStreamUrl")
        val builder = MediaItem.Builder().setUri(mediaStreamUrl)
        // The match is on the URL without its query, so "a.m3u8?k=1" is HLS too.
        val mediaStreamPath = mediaStreamUrl.substringBefore('?')
        // For example, "x.mpd" gets the DASH type, while "clip.mp4?t=2" and any other unmatched
        // ending fall through to MP4.
        when {
            mediaStreamPath.endsWith(".m3u8") || mediaStreamPath.endsWith(".hls") -> builder.setMimeType(
                MimeTypes.APPLICATION_M3U8
            )

            mediaStreamPath.endsWith(".mpd") -> builder.setMimeType(
                MimeTypes.APPLICATION_MPD
            )

            else -> builder.setMimeType(MimeTypes.APPLICATION_MP4)
        }

        val mediaItem = builder.build()
        // Passing true resets the position, so a reused player starts the new ad from zero.
        player?.setMediaItem(mediaItem, true)
        player?.prepare()

        binding.btnAdSkip.visibility = INVISIBLE
        // A previous skip disabled the button, so it is re-enabled here for the new ad.
        binding.btnAdSkip.isEnabled = true
        binding.btnAdSkip.clearFocus()
        binding.btnAdSkip.setOnClickListener {
            // Disabling first stops a second click from running onPlaybackFinish again.
            binding.btnAdSkip.isEnabled = false
            mUiUpdateHandler?.removeCallbacksAndMessages(null)
            onPlaybackFinish()
        }

        if (mUiUpdateHandler == null) {
            mUiUpdateHandler = Handler(Looper.getMainLooper())
        }
        // The timeline runnable first runs one second after load, on the main looper.
        mUiUpdateHandler?.postDelayed(timelineProgressHandler, 1000)

        adDataModel.submitImpression(emptyMap())
    }

    /**
     * Example: duration 30000 ms and position 12500 ms takes the partial branch, so Countly gets
     * 12 seconds (truncated) and the callback gets "12500". With no player, both values are 0, so
     * the full-view branch reports 0.
     */
    private fun onPlaybackFinish() {
        val durationMs = player?.duration
        val positionMs = player?.currentPosition
        Timber.v("AdPlayerView finished: Duration: $positionMs Total: $durationMs")

        val playerDuration = player?.duration ?: 0
        val playerPosition = player?.currentPosition ?: 0
        // A position at or past a known duration counts as a full view. Otherwise only the time
        // watched is reported.
        if (playerDuration != C.TIME_UNSET && playerPosition >= playerDuration) {
            Countly.sharedInstance()?.events()?.recordEvent("[CLY]_ADS", mapOf(
                "segment" to "VideoView",
                "duration" to (playerDuration / 1000).toInt(),
                "ad_uuid" to adDataModel?.uuid,
                "location" to adDataModel?.adPlacementCode
            ))
        } else {
            Countly.sharedInstance()?.events()?.recordEvent("[CLY]_ADS", mapOf(
                "segment" to "VideoView",
                "duration" to (playerPosition / 1000).toInt(),
                "ad_uuid" to adDataModel?.uuid,
                "location" to adDataModel?.adPlacementCode
            ))
        }

        // Unlike the Countly event, the callback gets the raw position in milliseconds as a
        // string.
        val callbackParams: MutableMap<String, String> = HashMap()
        callbackParams["duration"] = "${playerPosition}"
        adDataModel?.submitCallback(callbackParams)

        adProgressTrackListener?.onPlayerAdComplete()
        mUiUpdateHandler?.removeCallbacksAndMessages(null)
        // Only stops the player, so the next load can reuse it; destroy is what releases it.
        stop()
    }

    fun stop() {
        player?.stop()
    }

    fun destroy() {
        mUiUpdateHandler?.removeCallbacksAndMessages(null)
        player?.release()
        player = null
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

    }
}
