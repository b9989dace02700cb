/*
 * Robolectric tests of the football home screen, fed by the events API of the StubServer rule.
 * openFootball signs in, points the events URL setting at the server, starts HomeActivity, and
 * waits until HomeFootballFragment is shown with a list in its event adapter. Tests then click
 * date and league items and read the event adapter's current list. Reminders are checked through
 * the shadow AlarmManager and RemindersManager.
 */
package com.syveria.android.tv.soccer

import com.syveria.android.tv.fragment.idleUntil
import android.app.AlarmManager
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cysavia.tv.StubServer
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.utils.RemindersManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFootballFragmentTest {
    @get:Rule val server = StubServer()

    /**
     * Assigned inside openFootball's wait, before any helper below reads it.
     */
    private lateinit var fragment: HomeFootballFragment

    private fun list(id: Int): RecyclerView = fragment.requireView().findViewById(id)

    /**
     * Null while the main list's adapter is not a SoccerEventAdapter (for example the empty-state
     * adapter); otherwise each event's game label.
     */
    private fun events() = (list(R.id.recyclerView).adapter as? SoccerEventAdapter)?.currentList?.map { it.game }

    private fun click(id: Int, position: Int) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        list(id).scrollToPosition(position)
        idleUntil { list(id).findViewHolderForAdapterPosition(position) != null }
        list(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Logged in as "demo" with the events URL setting on the stand-in; the app started. */
    private fun openFootball() {
        com.cysavia.tv.signIn(sync = false)
        // Stored before the activity is built, so the fragment's first load already uses the
        // server.
        StoreKey.SOCCER_BASE_URL.putString(server.url)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        idleUntil {
            (navHost.childFragmentManager.primaryNavigationFragment as? HomeFootballFragment)
                ?.also { fragment = it }?.view != null && events() != null
        }
    }

    @Test
    fun showsBannersLeaguesAndTodaysEventsFromTheEventsApi() {
        openFootball()
        assertEquals(2, list(R.id.mainRecyclerView).adapter!!.itemCount)
        // Seven date items; index 2 is used as yesterday and index 4 as tomorrow in the reminder
        // test.
        assertEquals(7, list(R.id.dateRecyclerView).adapter!!.itemCount)
        assertEquals(listOf("All", "Premier League", "La Liga", "Serie A"),
            (list(R.id.toolbarRecyclerView).adapter as SoccerLeaguesAdapter).currentList.map { it.name })
        assertEquals(listOf("Arsenal vs Chelsea", "Real Madrid vs Sevilla"), events())
    }

    @Test
    fun scheduledEventSetsReminderOnlyWhenInTheFuture() {
        openFootball()
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
        click(R.id.dateRecyclerView, 2) // yesterday
        idleUntil { events() == listOf("Valencia vs Betis") }
        click(R.id.recyclerView, 0)
        // Clicking a past event sets no alarm and stores no reminder.
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals(0, RemindersManager.reminders().size)

        click(R.id.dateRecyclerView, 4) // tomorrow
        idleUntil { events() == listOf("Liverpool vs Everton") }
        click(R.id.recyclerView, 0)
        val event = (list(R.id.recyclerView).adapter as SoccerEventAdapter).currentList[0]
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm is set for the event's start time, and a single reminder is stored under its
        // title.
        assertEquals(event.dateStart.time, alarm.triggerAtMs)
        assertEquals("Liverpool vs Everton", RemindersManager.reminders().single().data["title"])
        alarms.fireAlarm(alarm)
        // Firing the alarm queues work on the main looper, and idling it runs that work so the
        // toast is shown.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Liverpool vs Everton\nMerseyside derby", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leagueWithoutEventsShowsEmptyStateAndAllShowsEveryLeague() {
        openFootball()
        click(R.id.toolbarRecyclerView, 3) // Serie A
        // A league without events swaps in an EmptyStateAdapter instead of an empty event list.
        idleUntil { list(R.id.recyclerView).adapter is EmptyStateAdapter }
        @Suppress("UNCHECKED_CAST")
        val empty = list(R.id.recyclerView).adapter as ListAdapter<EmptyStateData, *>
        assertEquals("No events.", empty.currentList.single().title)
        click(R.id.toolbarRecyclerView, 0) // All
        idleUntil { events() == listOf("Arsenal vs Chelsea", "Real Madrid vs Sevilla") }
    }
}
