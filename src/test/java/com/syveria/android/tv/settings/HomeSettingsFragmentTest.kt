/*
 * Robolectric tests of the signed-in home screen's navigation bar and settings. Each test gets the
 * nav host from loggedInHome(), clicks bar buttons or preferences, then waits until the expected
 * fragment is the nav host's primary navigation fragment. Results are checked in StoreKey values,
 * in the navigation back stack and in the voucher screen's result text.
 */
package com.syveria.android.tv.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import com.cysavia.tv.StubServer
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.catchup.RecordingScheduleFragment
import com.syveria.android.tv.fragment.idleUntil
import com.syveria.android.tv.fragment.loggedInHome
import com.syveria.android.tv.fragment.menu.AppsFragment
import com.syveria.android.tv.fragment.menu.GamesFragment
import com.syveria.android.tv.fragment.optionButtons
import com.syveria.android.tv.soccer.HomeFootballFragment
import com.syveria.android.tv.welcome.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeSettingsFragmentTest {
    @get:Rule val server = StubServer()

    /**
     * Assigned at the start of each test; lateinit throws if current or click is used before that.
     */
    private lateinit var navHost: NavHostFragment
    /**
     * Read fresh on each access because every navigation replaces the primary fragment.
     */
    private val current get() = navHost.childFragmentManager.primaryNavigationFragment

    /**
     * Looks the button up in the hosting activity's whole view tree.
     */
    private fun click(id: Int) = navHost.requireActivity().findViewById<View>(id).performClick()

    private fun openSettings(): HomeSettingsFragment {
        navHost = loggedInHome()
        click(R.id.nav_bar_settings)
        idleUntil { current is HomeSettingsFragment }
        return current as HomeSettingsFragment
    }

    /**
     * Searches the fragment's current preference screen; the !! fails the test when the key is
     * missing.
     */
    private fun HomeSettingsFragment.clickPref(key: String) = findPreference<Preference>(key)!!.performClick()

    @Test
    fun navigationBarOpensEachSection() {
        navHost = loggedInHome()
        fun type() = current?.arguments?.getString("type")
        // Each pair is a bar button and a check for the screen it should open, run in list order,
        // with each wait finishing before the next click. Games and Smart Home both open
        // GamesFragment and differ only in its "type" argument.
        listOf<Pair<Int, () -> Boolean>>(
            R.id.nav_bar_football to { current is HomeFootballFragment },
            R.id.nav_bar_recordings to { current is RecordingScheduleFragment },
            R.id.nav_bar_apps to { current is AppsFragment },
            R.id.nav_bar_games to { current is GamesFragment && type() == "games" },
            R.id.nav_bar_smart_home to { current is GamesFragment && type() == "mb-smart-homes" },
            R.id.nav_bar_settings to { current is HomeSettingsFragment },
            R.id.nav_bar_info to { current is InfoFragment }
        ).forEach { (button, shown) -> click(button); idleUntil(shown) }
    }

    @Test
    fun logoutYesShowsLoginWithEmptyBackStack() {
        // Logout opens an option dialog, and child 0 is the confirming button.
        openSettings().clickPref("settings_logout")
        optionButtons(current!!).getChildAt(0).performClick()
        idleUntil { current is LoginFragment }
        assertEquals("", StoreKey.AUTH_ACCESS_TOKEN.asString())
        // After logout the token is empty and Login has no earlier back-stack entry, so Back
        // cannot return to the signed-in screens.
        assertNull(navHost.navController.previousBackStackEntry)
    }

    @Test
    fun logoutNoOnlyClosesTheDialog() {
        val settings = openSettings()
        settings.clickPref("settings_logout")
        // Child 1 declines. The dialog is attached under settings' child fragment manager with tag
        // OptionDialog, so its removal is awaited there.
        optionButtons(settings).getChildAt(1).performClick()
        idleUntil { settings.childFragmentManager.findFragmentByTag("OptionDialog") == null }
        assertSame(settings, current)
        // The token stored by loggedInHome is still present.
        assertTrue(StoreKey.AUTH_ACCESS_TOKEN.asString().isNotEmpty())
    }

    @Test
    fun generalSettingsStoreWhereStoreKeyReads() {
        openSettings().clickPref("prefs_general_fragment")
        // General settings replaces the preference screen inside a HomeSettingsFragment, so the
        // wait checks the screen's key rather than the fragment's type.
        idleUntil { (current as? HomeSettingsFragment)?.preferenceScreen?.key == "prefs_general_fragment" }
        (current as HomeSettingsFragment).clickPref("ui_animation")
        // After one click StoreKey reads true, showing that the preference and StoreKey share one
        // store.
        assertTrue(StoreKey.UI_ANIMATION.asBoolean())
    }

    @Test
    fun voucherIsRedeemedOnceAndUnknownCodesAreRefused() {
        openSettings().clickPref("prefs_voucher_redeem")
        idleUntil { current is RedeemCodeFragment }
        val view = current!!.requireView()
        val result = view.findViewById<TextView>(R.id.textRedeemResult)
        // Clears the result first so the wait cannot pass on the previous message.
        fun redeem(code: String): String {
            result.text = ""
            view.findViewById<EditText>(R.id.inputVoucherCode).setText(code)
            view.findViewById<View>(R.id.btnRedeem).performClick()
            idleUntil { result.text.isNotEmpty() }
            return result.text.toString()
        }
        assertEquals("Voucher redeemed: 30 days were added to your subscription.", redeem("WELCOME30"))
        // The same code a second time is refused because it was already used.
        assertEquals("This voucher code was already redeemed.", redeem("WELCOME30"))
        assertEquals("This voucher code does not exist.", redeem("NOPE"))
    }
}
