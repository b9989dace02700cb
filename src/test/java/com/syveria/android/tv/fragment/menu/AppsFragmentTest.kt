/*
 * Robolectric tests that drive the home activity's Apps, Games and Smart Home screens by clicking
 * navigation-bar buttons and grid tiles. Packages are first registered in the shadow package
 * manager with a launcher activity, then a screen is opened. Launches and installs are read back
 * from the shadow application's queue of started activities. The activity is built lazily on first
 * use, so installs made before the first open already exist when it is created. The grid helper
 * polls for an expected tile count because the screens fill their lists asynchronously.
 */
package com.syveria.android.tv.fragment.menu

import com.syveria.android.tv.fragment.idleUntil
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.text.SpannedString
import android.view.KeyEvent
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.cysavia.tv.StubServer
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.games.BoardGameFragment
import com.syveria.android.tv.games.TicTacGameFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppsFragmentTest {
    /**
     * JUnit wraps every test in this rule, so the server exists before the lazy activity below is
     * first built.
     */
    @get:Rule val server = StubServer()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built only on first access, where setup() takes it through create, start, resume and
     * visible. JUnit makes a new test object per method, so each test gets its own activity.
     */
    private val activity by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    /**
     * Registers [pkg] as installed: a PackageInfo carrying [version] and [label], plus an activity
     * named pkg + ".Main" that answers ACTION_MAIN in [category]. The default category is the
     * leanback launcher; the smart-home test passes the plain launcher category instead.
     */
    private fun install(pkg: String, category: String = Intent.CATEGORY_LEANBACK_LAUNCHER, version: String = "3.2",
                        label: CharSequence = "Label $pkg") {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = version
            // A SpannedString label tests that a styled label still shows as its plain text.
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val component = ComponentName(pkg, "$pkg.Main")
        // Both the activity and its intent filter are needed for an ACTION_MAIN query by category
        // to find the package. For example, install("com.example.tv") yields
        // com.example.tv/com.example.tv.Main, the component the first test expects to be started.
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(category) })
    }

    /**
     * The fragment currently shown in the nav host; the cast fails while nothing has been
     * navigated to.
     */
    private fun primary() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as Fragment

    /** Waits for the shown screen's grid to hold [count] tiles. */
    private fun grid(count: Int): RecyclerView {
        // childCount counts laid-out child views, not adapter items, so a grid that shows fewer
        // tiles than [count] keeps this waiting.
        idleUntil { primary().view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == count }
        // Looked up again because the polling lambda only yields a Boolean.
        return primary().requireView().findViewById(R.id.recyclerView)
    }

    /**
     * Clicks a navigation-bar button, then returns the new screen's grid once it shows [count]
     * tiles.
     */
    private fun open(button: Int, count: Int) = activity.findViewById<View>(button).performClick().let { grid(count) }

    /**
     * Title text of each laid-out tile, in display order.
     */
    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.textTitle).text.toString() }

    /**
     * Works by adapter position, so the tile must already be bound; the !! fails the test
     * otherwise.
     */
    private fun RecyclerView.tap(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun appsListsLeanbackAppsButPlayStoreAndThisAppAndLaunchesThem() {
        install("com.example.tv")
        install("com.android.vending")
        install("com.example.styled", label = SpannedString("Styled"))
        val grid = open(R.id.nav_bar_apps, 3)
        // Three packages were installed, but the second is missing from the titles. The grid still
        // has three tiles because an App Store tile comes first.
        assertEquals(listOf("App Store", "Styled", "Label com.example.tv"), grid.titles())
        // Tile 2 is com.example.tv, and its subtitle is install's default versionName.
        assertEquals("3.2", grid.getChildAt(2).findViewById<TextView>(R.id.subTitle).text.toString())
        grid.tap(2)
        // The tap started exactly the .Main activity that install registered.
        assertEquals(ComponentName("com.example.tv", "com.example.tv.Main"), shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun appStoreMarksAnOlderInstallAndInstallsADownload() {
        com.cysavia.tv.signIn(sync = false)
        // Taps the first Apps tile (the App Store) on a grid of [apps] tiles, then returns the
        // store's one-item list once AppStoreFragment is shown.
        fun store(apps: Int): RecyclerView {
            grid(apps).tap(0)
            idleUntil { primary() is AppStoreFragment }
            return grid(1)
        }
        // Visibility of the first store item's download button, which marks an installed older
        // copy.
        fun RecyclerView.marker() = getChildAt(0).findViewById<View>(R.id.btnDownload).visibility
        open(R.id.nav_bar_apps, 1)
        // No packages are installed yet, so Apps holds only the App Store tile.
        var store = store(1)
        assertEquals(listOf("Media Player Lite"), store.titles())
        assertEquals(View.GONE, store.marker())
        // Installs version 2.0.0 under the listed app's package; Apps now has two tiles.
        install("com.example.mediaplayer.lite", version = "2.0.0")
        // Going back and reopening the store makes it load again, with the new install present.
        activity.onBackPressedDispatcher.onBackPressed()
        store = store(2)
        assertEquals(View.VISIBLE, store.marker())
        store.tap(0)
        // The install intent appears only after the download has finished, hence the wait.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed over as a content URI under the FileProvider authority, not as a file
        // path.
        assertEquals("com.cysavia.tv.fileprovider", install.data!!.authority)
        // The download is written to apk/update.apk in the cache dir, and its length is checked
        // against the expected size.
        assertEquals(12736L, File(app.cacheDir, "apk/update.apk").length())
    }

    @Test
    fun smartHomeLaunchesInstalledTargetsOnly() {
        // Registered under the plain launcher category, so the package is not a leanback app, yet
        // the smart-home screen can still launch it.
        install("com.tuya.smartlife", Intent.CATEGORY_LAUNCHER)
        val grid = open(R.id.nav_bar_smart_home, 3)
        grid.tap(0)
        // Tile 0's target is not installed, so the tap starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        grid.tap(1)
        // Tile 1's target is the installed package, and it is launched.
        assertEquals("com.tuya.smartlife", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    /** Taps the Games tile at [position] and returns the dialog shown under [tag]. */
    private fun <T : DialogFragment> game(position: Int, tag: String): T {
        // Every call checks that Games shows exactly these two tiles in this order.
        val grid = open(R.id.nav_bar_games, 2)
        assertEquals(listOf("Tic Tac Toe", "2048"), grid.titles())
        grid.tap(position)
        // The dialog sits in the shown screen's child fragment manager. Waiting for its view
        // guarantees that requireView works for the caller.
        idleUntil { primary().childFragmentManager.findFragmentByTag(tag)?.view != null }
        @Suppress("UNCHECKED_CAST")
        return primary().childFragmentManager.findFragmentByTag(tag) as T
    }

    @Test
    fun ticTacToeTilePlaysToAWinIgnoresTakenCellsAndPlaysAgain() {
        val view = game<TicTacGameFragment>(0, "TicTacGameFragment").requireView()
        val board = view.findViewById<GridLayout>(R.id.board)
        val status = view.findViewById<TextView>(R.id.status)
        // Clicks board cells by index 0 to 8, row by row from the top left.
        fun press(vararg cells: Int) = cells.forEach { board.getChildAt(it).performClick() }
        // Nine characters, one per cell, with '.' for an empty cell.
        fun marks() = (0 until 9).joinToString("") { (board.getChildAt(it) as TextView).text.ifEmpty { "." } }
        assertEquals("X to play", status.text.toString())
        // X takes 0, 1 and 2 (the top row) while O takes 3 and 4. O's press on 5 comes after X has
        // won, and marks() shows it was ignored.
        press(0, 3, 1, 4, 2, 5)
        assertEquals("XXXOO....", marks())
        assertEquals("X wins", status.text.toString())
        // Play Again empties all nine cells.
        view.findViewById<View>(R.id.btnPlayAgain).performClick()
        assertEquals(".........", marks())
        // The second press on 4 hits a taken cell and is ignored, so it stays O's turn.
        press(4, 4)
        assertEquals("....X....", marks())
        assertEquals("O to play", status.text.toString())
    }

    @Test
    fun twentyFortyEightTileOpensWithTwoTilesThatAnArrowMoves() {
        val game = game<BoardGameFragment>(1, "BoardGameFragment")
        val board = game.requireView().findViewById<GridLayout>(R.id.board)
        // The 4x4 board as 16 ints in row order, with 0 for an empty cell.
        fun tiles() = (0 until 16).map { (board.getChildAt(it) as TextView).text.toString().toIntOrNull() ?: 0 }
        val start = tiles()
        // A new game starts with exactly two tiles.
        assertEquals(2, start.count { it > 0 })
        // Left changes nothing only when both tiles already lie packed on the left; Right then does.
        var moved = start
        for (key in listOf(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Keys are sent to the dialog, which delivers them to the game.
            game.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            moved = tiles()
            if (moved != start) break
        }
        assertNotEquals(start, moved)
        // A merge keeps the sum; the one new tile adds 2 or 4.
        assertTrue(moved.sum() - start.sum() in listOf(2, 4))
    }
}
