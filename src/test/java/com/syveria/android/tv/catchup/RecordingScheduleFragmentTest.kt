/*
 * Drives the Recordings screen of HomeActivity end to end against the StubServer rule.
 * openRecordings logs in with OmsManager.authLogin and stores the returned access token under
 * StoreKey.AUTH_ACCESS_TOKEN before the activity is built. It then waits for the football home
 * destination, taps the Recordings tab and returns the fragment that opens. The tests cancel a
 * schedule through the option dialog, cancel with the server stopped, log in to a second account
 * that has no schedules, and fetch catch-up channels with OmsCatchupManager.
 */
package com.syveria.android.tv.catchup

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.cysavia.tv.StubServer
import com.syveria.android.sdk.catchup.EpgChannelCatchup
import com.syveria.android.sdk.network.OmsCatchupManager
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.fragment.callback
import com.syveria.android.tv.fragment.idleUntil
import com.syveria.android.tv.fragment.optionButtons
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import www.sanju.motiontoast.MotionToast

@RunWith(RobolectricTestRunner::class)
class RecordingScheduleFragmentTest {
    @get:Rule val server = StubServer()

    private lateinit var activity: HomeActivity

    /** Logged in with the token stored, the app started (it synchronizes), then Recordings opened. */
    private fun openRecordings(user: String, password: String, device: String): RecordingScheduleFragment {
        var token: String? = null
        val login = LoginRequest(device, "android", 5730, "5.7.30", password, "TV").apply { identifier = user }
        OmsManager.authLogin(login, callback<AuthResponse> { token = it!!.accessToken })
        // This idleUntil fails the test by itself when the token never arrives, so no assertion is
        // needed.
        idleUntil { token != null }
        StoreKey.AUTH_ACCESS_TOKEN.putString(token!!)
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        idleUntil { navHost.navController.currentDestination?.id == R.id.nav_home_football }
        activity.findViewById<View>(R.id.nav_bar_recordings).performClick()
        idleUntil { navHost.childFragmentManager.primaryNavigationFragment is RecordingScheduleFragment }
        return navHost.childFragmentManager.primaryNavigationFragment as RecordingScheduleFragment
    }

    /**
     * requireView throws once the fragment's view is gone, so this extension is only valid while
     * the fragment is shown.
     */
    private val RecordingScheduleFragment.list get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * childCount counts attached item views, not adapter items; each attached child must contain a
     * TextView with the given id, or findViewById returns null and reading its text throws.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun cancellingScheduleDeletesItAndReloads() {
        val fragment = openRecordings("demo", "demo1234", "test-device")
        val list = fragment.list
        // The "demo" account is expected to have two rows, and the cancel below targets the first
        // one, "Champions Night".
        idleUntil { list.childCount == 2 }
        assertEquals(listOf("Champions Night", "World Report"), list.texts(R.id.textTitle))
        list.getChildAt(0).performClick()
        idleUntil { fragment.childFragmentManager.findFragmentByTag("OptionDialog")?.view != null }
        val dialog = fragment.childFragmentManager.findFragmentByTag("OptionDialog") as OptionDialogFragment
        // Tapping the first option in option_list must remove that schedule, so the list then
        // shrinks to the other row.
        dialog.requireView().findViewById<ViewGroup>(R.id.option_list).getChildAt(0).performClick()
        idleUntil { list.childCount == 1 }
        assertEquals(listOf("World Report"), list.texts(R.id.textTitle))
        // Reloading must not add another item decoration, so exactly one is expected afterwards.
        assertEquals(1, list.itemDecorationCount)
        // The toast is found on the window's decor view by MotionToast.TOAST_TAG, and its first
        // child is read as the message text.
        val toast = activity.window.decorView.findViewWithTag<ViewGroup>(MotionToast.TOAST_TAG)
        assertEquals("Recording of \"Champions Night\" was cancelled.", (toast.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun failedReloadHidesTheLoaderAndSaysSo() {
        val fragment = openRecordings("demo", "demo1234", "test-device")
        idleUntil { fragment.list.childCount == 2 }
        // Stopping the server before the cancel makes the next request fail, which forces the
        // screen onto its error path.
        server.stop()
        fragment.list.getChildAt(0).performClick()
        optionButtons(fragment).getChildAt(0).performClick()
        // The lambda rescans the content view's children on each call, so idleUntil sees a toast
        // that is added after the click.
        val toasts = { activity.findViewById<ViewGroup>(android.R.id.content).children
            .filter { it.tag == MotionToast.TOAST_TAG }.map { ((it as ViewGroup).getChildAt(0) as TextView).text.toString() } }
        idleUntil { activity.getString(R.string.common_error_internet) in toasts() }
        // The loader must be hidden again even though the reload failed.
        assertFalse(activity.findViewById<View>(R.id.block_loader).isShown)
    }

    @Test
    fun noSchedulesShowsEmptyState() {
        // "family" logs in on another device and has no schedules, so the adapter shows one
        // empty-state row instead of items.
        val list = openRecordings("family", "family1234", "dev-livingroom-0001").list
        idleUntil { list.childCount == 1 && list.getChildAt(0).findViewById<View>(R.id.emptyStateMessage) != null }
        assertEquals("You have no scheduled recordings.", list.texts(R.id.emptyStateMessage)[0])
        assertTrue(list.getChildAt(0).findViewById<View>(R.id.emptyStateIcon).isShown)
    }

    @Test
    fun catchupManagerFetchesChannels() {
        // Opening Recordings is used here only to reach a logged-in session before calling the
        // catch-up manager.
        openRecordings("demo", "demo1234", "test-device")
        var names: List<String>? = null
        OmsCatchupManager().channels(mapOf(), callback<List<EpgChannelCatchup>> { names = it!!.map { c -> c.channelName } })
        idleUntil { names != null }
        assertEquals(listOf("Sports One", "News 24"), names)
    }
}
