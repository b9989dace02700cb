/*
 * Robolectric tests of the Info screen. checkForUpdate opens it from the navigation bar and
 * presses the update check, after which the screen either reports the app up to date or navigates
 * to AppUpdateFragment. The update test first raises the version in the server's data file. It
 * then renames the served APK to force a failed download, restores it, and checks the install
 * intent and the cached bytes.
 */
package com.syveria.android.tv.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment
import com.cysavia.tv.StubServer
import com.syveria.android.tv.R
import com.syveria.android.tv.fragment.AppUpdateFragment
import com.syveria.android.tv.fragment.idleUntil
import com.syveria.android.tv.fragment.loggedInHome
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import www.sanju.motiontoast.MotionToast

@RunWith(RobolectricTestRunner::class)
class InfoFragmentTest {
    @get:Rule val server = StubServer()

    private lateinit var navHost: NavHostFragment
    private val current get() = navHost.childFragmentManager.primaryNavigationFragment

    /**
     * Starts from a fresh logged-in home, opens Info and presses the check. Returns the fragment
     * without waiting for the answer.
     */
    private fun checkForUpdate(): InfoFragment {
        navHost = loggedInHome()
        navHost.requireActivity().findViewById<View>(R.id.nav_bar_info).performClick()
        idleUntil { current is InfoFragment }
        return (current as InfoFragment).apply { binding!!.btnCheckForUpdate.performClick() }
    }

    @Test
    fun infoShowsConfigurationAndUpToDate() {
        val info = checkForUpdate().binding!!
        // The answer arrives asynchronously, so the test waits until the text is set.
        idleUntil { info.textAppUpdate.text.isNotEmpty() }
        assertEquals("Your app is up to date.", info.textAppUpdate.text.toString())
        // All six labels are compared as one list, so a mismatch shows every value at once.
        assertEquals(
            listOf("Version 5.7.30", "Website: www.example.com", "Instagram: @exampletv",
                "E-mail: support@example.com", "Account ID: demo", "WhatsApp support: +1 555 0100"),
            listOf(info.textVersion, info.textWebSite, info.textInstagram, info.textEmail, info.textAccountId,
                info.textWhatsAppSupport).map { it.text.toString() })
    }

    @Test
    fun newerVersionOpensAppUpdateWhichDownloadsAndInstalls() {
        val versions = File(server.dataDir, "oms/app_version.json")
        // Raising the served version_code makes the server report a newer version, so the check
        // opens the update screen.
        versions.writeText(versions.readText().replace("\"version_code\": 5730", "\"version_code\": 5800"))
        checkForUpdate()
        idleUntil { current is AppUpdateFragment }
        val view = current!!.requireView()
        assertEquals("New version available", view.findViewById<TextView>(R.id.textTitle).text.toString())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // FileProvider's static path cache outlives a test's cache dir when tests share a sandbox
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // a failed download says so and leaves the button for another try
        val served = File(server.dataDir, "oms/apk/app-release.apk")
        // With the file renamed the server has nothing at that path, so the download fails with
        // HTTP 404.
        served.renameTo(File(served.path + ".away"))
        view.findViewById<View>(R.id.btnDownloadUpgrade).performClick()
        // Looks up the MotionToast view by its tag under the activity's decor view, searching
        // again on each call.
        val toast = { current!!.requireActivity().window.decorView.findViewWithTag<ViewGroup>(MotionToast.TOAST_TAG) }
        idleUntil { toast() != null }
        assertEquals("The update could not be downloaded (HTTP 404). Please try again.", (toast().getChildAt(0) as TextView).text.toString())
        // After the failure the progress bar is hidden again.
        assertEquals(View.INVISIBLE, view.findViewById<ProgressBar>(R.id.progressBar).visibility)
        File(served.path + ".away").renameTo(served)
        view.findViewById<View>(R.id.btnDownloadUpgrade).performClick()
        // The install intent is started only once the download completes.
        idleUntil { app.peekNextStartedActivity() != null }
        val install = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.cysavia.tv.fileprovider", install.data!!.authority)
        // A completed download leaves the progress bar at 100.
        assertEquals(100, view.findViewById<ProgressBar>(R.id.progressBar).progress)
        val apk = File(RuntimeEnvironment.getApplication().cacheDir, "apk/update.apk")
        // The cached APK matches the served file byte for byte.
        assertArrayEquals(File(server.dataDir, "oms/apk/app-release.apk").readBytes(), apk.readBytes())

        // pressed again with the file present: installs without downloading
        apk.delete()
        view.findViewById<View>(R.id.btnDownloadUpgrade).performClick()
        // The test reads the started intent straight after the click, with no wait, and it must
        // carry the same content URI as the first install.
        assertEquals(install.data, app.nextStartedActivity.data)
    }
}
