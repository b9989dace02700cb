package com.syveria.android.sdk.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.syveria.android.sdk.R
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.model.BlockMessage
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The player view: plays a [SecureMediaItem] with media3 ExoPlayer, its ad first in
 * [AdPlayerView], and shows [BlockView] messages over the video. Playback errors go to the
 * application's error listener.
 */
class SecureVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val playerView: PlayerView
    private val adPlayerView: AdPlayerView
    private val blockView: BlockView
    private val loadingView: View

    var player: ExoPlayer? = null
        private set

    private var currentItem: SecureMediaItem? = null
    private val sessionLog = StringBuilder()

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            log("state $playbackState")
            loadingView.visibility = if (playbackState == Player.STATE_BUFFERING) VISIBLE else GONE
        }

        override fun onPlayerError(error: PlaybackException) {
            // A stream that answered an HTTP error is reported by its status, e.g. 404.
            val code = (error.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode
                ?: error.errorCode
            log("error $code ${error.errorCodeName}: ${error.message}")
            loadingView.visibility = GONE
            SharedManager.listeners?.playerErrorListener?.onPlayerError(PlayerEngineError(code), this@SecureVideoView)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.secure_video_view, this, true)
        playerView = findViewById(R.id.exoPlayerView)
        adPlayerView = findViewById(R.id.adPlayerView)
        blockView = findViewById(R.id.blockView)
        loadingView = findViewById(R.id.loading)
    }

    /**
     * Plays the item's ad, when it has one, then its stream.
     */
    fun play(item: SecureMediaItem) {
        currentItem = item
        blockView.hide()
        player?.stop()
        adPlayerView.stop()
        adPlayerView.visibility = GONE
        log("play ${item.url}")
        val ad = item.adModel ?: return playStream(item)
        log("ad ${ad.uuid} ${ad.media.hlsUrl ?: ad.media.mediaUrl}")
        adPlayerView.visibility = VISIBLE
        adPlayerView.load(ad, object : AdProgressTrackListener {
            private var completed = false

            override fun onPlayerAdStart() {
                log("ad start")
            }

            override fun onPlayerAdComplete() {
                if (completed) return
                completed = true
                log("ad complete")
                adPlayerView.visibility = GONE
                if (currentItem === item) playStream(item)
            }
        })
    }

    private fun playStream(item: SecureMediaItem) {
        val exoPlayer = player ?: ExoPlayer.Builder(context).build().also {
            it.addListener(playerListener)
            playerView.player = it
            player = it
        }
        // The default media source factory picks HLS, DASH or progressive from the URL.
        val builder = MediaItem.Builder().setUri(item.url)
        item.drmMetaData?.get("drm_license_url")?.let { licenseUrl ->
            builder.setDrmConfiguration(
                MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(licenseUrl)
                    .setLicenseRequestHeaders(
                        item.drmLicenseAuthToken?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap()
                    )
                    .build()
            )
        }
        exoPlayer.setMediaItem(builder.build())
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    fun showBlockView(message: BlockMessage) {
        log("block ${message.title}")
        loadingView.visibility = GONE
        blockView.show(message)
    }

    fun loggerEnabled() = SharedManager.local.supportDevReports

    /**
     * Writes this session's player log to a file in the app's files dir, then calls [callback].
     */
    fun dispatchLogs(callback: () -> Unit = {}): File {
        val file = File(context.filesDir, "player_logs/player_${System.currentTimeMillis()}.log")
        file.parentFile?.mkdirs()
        file.writeText(sessionLog.toString())
        Timber.v("Player log written to $file")
        callback()
        return file
    }

    /**
     * Releases both players; call when the screen goes away.
     */
    fun release() {
        adPlayerView.destroy()
        player?.release()
        player = null
    }

    private fun log(line: String) {
        Timber.v("SecureVideoView: $line")
        sessionLog.append(SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date()))
            .append(' ').append(line).append('\n')
    }
}
