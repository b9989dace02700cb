package com.syveria.android.tv.fragment.menu

import com.syveria.android.tv.fragment.idleUntil
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.cysavia.tv.StubServer
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppsFragmentTest {
    @get:Rule val server = StubServer()

    private val app = RuntimeEnvironment.getApplication()
    private val activity by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    private fun install(pkg: String, category: String = Intent.CATEGORY_LEANBACK_LAUNCHER) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = "3.2"
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "Label $pkg" }
        })
        val component = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(category) })
    }

    private fun primary() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment as Fragment

    /** Waits for the shown screen's grid to hold [count] tiles. */
    private fun grid(count: Int): RecyclerView {
        idleUntil { primary().view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == count }
        return primary().requireView().findViewById(R.id.recyclerView)
    }

    private fun open(button: Int, count: Int) = activity.findViewById<View>(button).performClick().let { grid(count) }

    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.textTitle).text.toString() }

    private fun RecyclerView.tap(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun appsListsLeanbackAppsButPlayStoreAndThisAppAndLaunchesThem() {
        install("com.example.tv")
        install("com.android.vending")
        val grid = open(R.id.nav_bar_apps, 2)
        assertEquals(listOf("App Store", "Label com.example.tv"), grid.titles())
        assertEquals("3.2", grid.getChildAt(1).findViewById<TextView>(R.id.subTitle).text.toString())
        grid.tap(1)
        assertEquals(ComponentName("com.example.tv", "com.example.tv.Main"), shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun appStoreListsServerAppsAndInstallsADownload() {
        com.cysavia.tv.signIn(sync = false)
        open(R.id.nav_bar_apps, 1).tap(0)
        idleUntil { primary() is AppStoreFragment }
        val store = grid(1)
        assertEquals(listOf("Media Player Lite"), store.titles())
        store.tap(0)
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.cysavia.tv.fileprovider", install.data!!.authority)
        assertEquals(12736L, File(app.cacheDir, "apk/update.apk").length())
    }

    @Test
    fun smartHomeLaunchesInstalledTargetsOnly() {
        install("com.tuya.smartlife", Intent.CATEGORY_LAUNCHER)
        val grid = open(R.id.nav_bar_smart_home, 3)
        grid.tap(0)
        assertNull(shadowOf(app).nextStartedActivity)
        grid.tap(1)
        assertEquals("com.tuya.smartlife", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun gameTapWithoutRegisteredGameIsIgnored() {
        val grid = open(R.id.nav_bar_games, 2)
        assertEquals(listOf("Tic Tac Toe", "2048"), grid.titles())
        grid.tap(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
