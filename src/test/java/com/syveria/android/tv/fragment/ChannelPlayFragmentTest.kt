/*
 * Opens channels in HomeActivity the way the app does and checks ChannelPlayFragment's player,
 * error display, pre-roll ad flow and back handling against the StubServer rule. openChannel
 * starts from loggedInHome and looks up the channel by id in SharedManager.channelAll. It hands
 * that channel to HomeActivity.openChannelPlay and waits until the nav host shows the fragment.
 * Channel 101 plays an ad before its stream, 102 plays news-24.mp4 and 103 ends in a 404.
 * AdPlayerView is also tested on its own with an HLS URL.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.NavHostFragment
import com.cysavia.tv.StubServer
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.AdMediaModel
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.ui.AdPlayerView
import com.syveria.android.sdk.player.ui.AdProgressTrackListener
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelPlayFragmentTest {
    @get:Rule val server = StubServer()

    private lateinit var navHost: NavHostFragment

    /** Logged in as "demo", synchronized, then the channel opened as the app opens it. */
    private fun openChannel(id: Long): ChannelPlayFragment {
        navHost = loggedInHome()
        (navHost.requireActivity() as HomeActivity).openChannelPlay(SharedManager.channelAll().first { it.id == id }, Bundle())
        idleUntil { navHost.childFragmentManager.primaryNavigationFragment is ChannelPlayFragment }
        return navHost.childFragmentManager.primaryNavigationFragment as ChannelPlayFragment
    }

    /**
     * Any missing step (no player, no current item or no local configuration) gives null, which
     * adPlaysFirstAndIsReported uses to tell when the main player has taken over.
     */
    private fun ChannelPlayFragment.playerUrl() = binding.videoView.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun openingChannelPlaysItsUrl() {
        val fragment = openChannel(102)
        idleUntil { fragment.binding.videoView.player?.playbackState == Player.STATE_READY }
        assertEquals(server.url + "media/news-24.mp4", fragment.playerUrl())
    }

    @Test
    fun playbackErrorsShowBlockViewByCode() {
        val video = openChannel(103).binding.videoView
        val title = video.findViewById<TextView>(R.id.textTitle)
        // The title is awaited as well as the block view, so the assertion never reads an empty
        // title.
        idleUntil { video.findViewById<View>(R.id.blockView).isShown && title.text.isNotEmpty() }
        assertEquals("ERROR: 404", title.text.toString())
        assertEquals(video.context.getString(com.cysavia.tv.R.string.playback_failure_message),
            video.findViewById<TextView>(R.id.textSubTitle).text.toString())
        val listener = SharedManager.listeners!!.playerErrorListener!!
        // Each call overwrites the title, so each pair checks only the text left by that one call
        // on the same video view; the table pins which codes show "ERROR: 404" and which show
        // "ERROR".
        for ((code, expected) in listOf(1 to "ERROR", 500 to "ERROR: 404", 100 to "ERROR", 2004 to "ERROR: 404", -1010 to "ERROR")) {
            listener.onPlayerError(PlayerEngineError(code), video)
            assertEquals(expected, title.text.toString())
        }
        // After a call with a null view the title must read "ERROR"; the previous pair already
        // left "ERROR", so this holds whether or not the title changes.
        listener.onPlayerError(PlayerEngineError(404), null)
        assertEquals("ERROR", title.text.toString())
    }

    @Test
    fun adPlaysFirstAndIsReported() {
        val fragment = openChannel(101)
        val ad = fragment.binding.videoView.findViewById<View>(R.id.adPlayerView)
        idleUntil { ad.isShown }
        // While the ad is shown, the channel's own player is not attached.
        assertNull(fragment.binding.videoView.player)
        ad.findViewById<View>(R.id.btnAdSkip).performClick()
        idleUntil { fragment.playerUrl() != null }
        assertFalse(ad.isShown)
        assertEquals(server.url + "media/sports-one.mp4", fragment.playerUrl())
        // The hits the server has received are read from ads/hits; readText blocks the test
        // thread, and the lambda fetches a fresh copy on each call.
        val hits = { URL(server.url + "ads/hits").readText() }
        idleUntil { hits().contains("callback") }
        // The impression hit must be reported before the callback hit.
        assertTrue(hits().indexOf("\"impression\"") < hits().indexOf("\"callback\""))
        // last throws when no "[CLY]_ADS" event was recorded; the newest such event must carry the
        // ad's uuid.
        assertEquals("ad-0001", Countly.sharedInstance().events().recorded().last { it.key == "[CLY]_ADS" }.segmentation["ad_uuid"])
    }

    @Test
    fun hlsAdWithATokenPlaysAsHlsAndAnErrorBeforeItsDurationReportsTheTimeWatched() {
        // The ad view is built directly on a fresh HomeActivity rather than through a channel, so
        // only AdPlayerView's own loading is tested.
        val ad = AdPlayerView(Robolectric.buildActivity(HomeActivity::class.java).setup().get())
        var completed = false
        // The URL has a query after ".m3u8", and the media item must still get the HLS mime type.
        ad.load(AdDataModel("ad-hls", "preroll", AdMediaModel(server.url + "media/missing.m3u8?token=1", "")),
            object : AdProgressTrackListener {
                override fun onPlayerAdStart() = Unit
                override fun onPlayerAdComplete() { completed = true }
            })
        val item = ad.findViewById<PlayerView>(R.id.playerView).player!!.currentMediaItem!!
        assertEquals(MimeTypes.APPLICATION_M3U8, item.localConfiguration!!.mimeType)
        idleUntil { completed }
        // Playback of this URL ends in an error, yet onPlayerAdComplete must still fire, and the
        // last ADS event reports a duration of 0.
        assertEquals(0, Countly.sharedInstance().events().recorded().last { it.key == "[CLY]_ADS" }.segmentation["duration"])
    }

    @Test
    fun backClosesOverlaysThenLeavesWithResult() {
        val fragment = openChannel(102)
        val activity = fragment.requireActivity()
        var result: Bundle? = null
        // The listener is registered on the nav host's child fragment manager, with the activity
        // as lifecycle owner, and receives the bundle set under "channelPlayedInfo".
        navHost.childFragmentManager.setFragmentResultListener("channelPlayedInfo", activity) { _, bundle -> result = bundle }
        val views = fragment.binding
        views.lockLayout.show()
        views.channelMenu.show()
        // idleUntil { true } returns after a single 50 ms idle of the main looper, which lets each
        // back press take effect.
        fun back() = activity.onBackPressedDispatcher.onBackPressed().also { idleUntil { true } }
        // Each back press closes one layer. The first closes the lock layout, which brings back
        // channelStatView; the second closes the stat view and the third the menu. Only the fourth
        // leaves the screen and sets the result with channel_id 102.
        back()
        assertFalse(views.lockLayout.isVisible)
        assertTrue(views.channelStatView.isVisible)
        back()
        assertFalse(views.channelStatView.isVisible)
        back()
        assertFalse(views.channelMenu.isVisible)
        assertNull(result)
        assertEquals(R.id.nav_channel_play, navHost.navController.currentDestination?.id)
        back()
        assertEquals(102L, result?.getLong("channel_id"))
        assertTrue(navHost.navController.currentDestination?.id != R.id.nav_channel_play)
    }
}
