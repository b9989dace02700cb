/*
 * Robolectric tests of the login flow in HomeActivity. Before each test the shared analytics
 * instance is cleared, the activity is built and the test waits for LoginFragment. login() fills
 * both fields, clicks Login and waits until the button is enabled again or another screen is
 * shown. Outcomes are read from the error text, the navigation destination, StoreKey values and
 * the "result" segment of the recorded Login events.
 */
package com.syveria.android.tv.welcome

import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import com.cysavia.tv.StubServer
import com.google.android.material.button.MaterialButton
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.fragment.idleUntil
import com.syveria.android.tv.fragment.optionButtons
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    @get:Rule val server = StubServer()

    private lateinit var activity: HomeActivity
    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val destination get() = navHost.navController.currentDestination?.id
    /**
     * Read fresh on each access; the !! fails when no screen is shown.
     */
    private val screen get() = navHost.childFragmentManager.primaryNavigationFragment!!
    private fun text(id: Int) = screen.requireView().findViewById<TextView>(id).text.toString()
    /**
     * The "result" value of each recorded Login event, in the order recorded.
     */
    private fun loginEvents() = Countly.sharedInstance().events().recorded().filter { it.key == "Login" }
        .map { it.segmentation["result"] }

    @Before
    fun openLogin() {
        // The shared instance outlives a single test, so events are cleared before the activity is
        // built.
        Countly.sharedInstance().clear()
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idleUntil { navHost.childFragmentManager.primaryNavigationFragment is LoginFragment }
    }

    /** Types [id]/[password], presses Login and waits until the button stops loading or the screen changes. */
    private fun login(id: String, password: String) {
        val view = screen.requireView()
        view.findViewById<EditText>(R.id.inputCustomerID).setText(id)
        view.findViewById<EditText>(R.id.inputPassword).setText(password)
        val button = view.findViewById<View>(R.id.btnLogin)
        button.performClick()
        // The button stays disabled while the request runs, so an enabled button or a new screen
        // means the attempt has ended.
        idleUntil { button.isEnabled || screen !is LoginFragment }
    }

    @Test
    fun goodPasswordStoresTokenAndShowsHome() {
        // The version and signature labels show stored values directly.
        assertEquals("Version " + StoreKey.BUILD_VERSION.asString(), text(R.id.text_version))
        assertEquals(StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString(), text(R.id.text_signature))
        login("demo", "demo1234")
        idleUntil { destination == R.id.nav_home_football }
        assertTrue(StoreKey.AUTH_ACCESS_TOKEN.asString().isNotEmpty())
        // Exactly one Login event was recorded, and its result is success.
        assertEquals(listOf("success"), loginEvents())
    }

    @Test
    fun emptyFieldsShowTheirMessagesAndSendNothing() {
        // With both fields empty the customer-id message is the one shown.
        login("", "")
        assertEquals(activity.getString(R.string.auth_customer_email_or_mobile_required), text(R.id.textError))
        // A password of a single space is treated as missing.
        login("demo", " ")
        assertEquals(activity.getString(R.string.auth_password_required), text(R.id.textError))
        // Sleeping, then idling the main looper, lets any delayed work run before the test asserts
        // that no Login event was sent.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), loginEvents())
    }

    @Test
    fun refusalShowsServerMessageAndNoServerTheInternetError() {
        login("demo", "wrong")
        assertEquals("Incorrect customer id or password.", text(R.id.textError))
        assertEquals(listOf("fail"), loginEvents())

        // ServerSocket(0) takes a free port and closes it on leaving use, so nothing listens there
        // and the request cannot connect.
        server.pointAppAt("http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/")
        login("demo", "demo1234")
        assertEquals(activity.getString(R.string.common_error_internet), text(R.id.textError))
        // The failed attempt leaves the app on the login destination.
        assertEquals(R.id.nav_login, destination)
    }

    @Test
    fun deviceLimitListsDevicesAndFreesThePickedOneBeforeRetrying() {
        fun devicesDialog() = screen.childFragmentManager.findFragmentByTag("DevicesDialogFragment") as DialogFragment?
        login("family", "family1234")
        idleUntil { devicesDialog() != null }
        // Dismissing retries nothing.
        devicesDialog()!!.dismiss()
        idleUntil { devicesDialog() == null }
        // The refused attempt is recorded as fail, and the error text mentions the limit.
        assertEquals(listOf("fail"), loginEvents())
        assertTrue(text(R.id.textError).contains("limit"))

        login("family", "family1234")
        idleUntil { devicesDialog()?.view != null }
        val devices = devicesDialog()!!.requireView().findViewById<LinearLayout>(R.id.option_list)
        // Two devices are listed. Tapping the second frees it and retries, and the retry succeeds,
        // so three events are recorded in total.
        assertEquals(2, devices.childCount)
        assertTrue((devices.getChildAt(1) as TextView).text.startsWith("Bedroom TV"))
        devices.getChildAt(1).performClick()
        idleUntil { destination == R.id.nav_home_football }
        assertEquals(listOf("fail", "fail", "success"), loginEvents())
    }

    @Test
    fun oldAppVersionOpensAppUpdate() {
        // Storing a low build version code makes the app older than what the server reports.
        StoreKey.BUILD_VERSION_CODE.putString("100")
        login("demo", "demo1234")
        idleUntil { destination == R.id.nav_app_update }
        // The download_url argument starts with the server's downloads/ path.
        assertTrue(screen.requireArguments().getString("download_url")!!.startsWith(server.url + "downloads/"))
    }

    @Test
    fun passwordToggleNetworkSettingsAndLanguage() {
        val view = screen.requireView()
        val password = view.findViewById<EditText>(R.id.inputPassword)
        val eye = view.findViewById<MaterialButton>(R.id.btnPasswordVisible)
        eye.performClick()
        // A null transformation method shows the password as plain text.
        assertNull(password.transformationMethod)
        assertEquals(R.drawable.eye_off, shadowOf(eye.icon).createdFromResId)
        eye.performClick()
        assertTrue(password.transformationMethod != null)
        assertEquals(R.drawable.eye, shadowOf(eye.icon).createdFromResId)

        view.findViewById<View>(R.id.btn_network_settings).performClick()
        // The network button starts the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        view.findViewById<View>(R.id.btnLocale).performClick()
        // Picks option 1 in the language dialog, then waits until the activity's locale is pt
        // before checking the stored preference.
        optionButtons(screen).getChildAt(1).performClick()
        idleUntil { activity.resources.configuration.locales[0].language == "pt" }
        assertEquals("pt", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
    }

    @Test
    fun forgotPasswordAnswersKnownIdAndRefusesUnknown() {
        screen.requireView().findViewById<View>(R.id.btnForgotPassword).performClick()
        idleUntil { screen is ForgotPasswordFragment }
        val view = screen.requireView()
        // Each id is paired with text expected in the error view, and both ids are submitted on
        // the same screen.
        for ((id, answer) in listOf("nobody" to "No account was found", "demo" to "sent to d***@example.com")) {
            view.findViewById<EditText>(R.id.inputCustomerID).setText(id)
            view.findViewById<View>(R.id.btnSubmit).performClick()
            idleUntil { text(R.id.textError).contains(answer) }
        }
    }
}
