/*
 * Opens ProfileCreateFragment from a logged-in home, either empty or with a profile passed under
 * "profile". It submits the form and reads the account's profiles back from the server with
 * OmsManager.accountProfiles. The tests check that a new profile is created with the chosen
 * options, that a passed profile is updated in place, and that pressing back during saving still
 * lets the create request finish.
 */
package com.syveria.android.tv.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.cysavia.tv.StubServer
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.tv.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileCreateFragmentTest {
    @get:Rule val server = StubServer()

    private lateinit var navHost: NavHostFragment

    private fun open(profile: AccountProfileModel? = null): View {
        navHost = loggedInHome()
        // Without a profile the destination gets null arguments, which is the create case; passing
        // a profile turns the same screen into an edit.
        navHost.navController.navigate(R.id.nav_profile_create, profile?.let { bundleOf("profile" to it) })
        idleUntil { navHost.childFragmentManager.primaryNavigationFragment is ProfileCreateFragment }
        return navHost.childFragmentManager.primaryNavigationFragment!!.requireView()
    }

    private fun submitAndWaitForPop(view: View) {
        view.findViewById<View>(R.id.btnSubmit).performClick()
        // Leaving the destination is taken as the sign that the save succeeded; a refused save
        // keeps the screen open, as the first test shows.
        idleUntil { navHost.navController.currentDestination?.id != R.id.nav_profile_create }
    }

    private fun View.nameInput() = findViewById<EditText>(R.id.inputCustomerName)

    private fun serverProfiles(): List<AccountProfileModel> {
        var profiles: List<AccountProfileModel>? = null
        // The callback fails the test on a network failure and passes null for an empty body,
        // which the !! below turns into a failure.
        OmsManager.accountProfiles(callback { profiles = it })
        idleUntil { profiles != null }
        return profiles!!
    }

    @Test
    fun createdProfileIsListedByTheServerAndScreenCloses() {
        val view = open()
        // An empty name is refused by the server: the screen stays and shows the refusal.
        view.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { view.findViewById<TextView>(R.id.textError).visibility == View.VISIBLE }
        assertEquals(R.id.nav_profile_create, navHost.navController.currentDestination?.id)

        view.nameInput().setText("Guest")
        view.findViewById<View>(R.id.layoutKidsOption).performClick()
        view.findViewById<View>(R.id.layoutContentRating).performClick()
        // Option index 2 in the content-rating dialog must be stored as "U/A 13+".
        optionButtons(navHost.childFragmentManager.primaryNavigationFragment!!).getChildAt(2).performClick()
        submitAndWaitForPop(view)

        val created = serverProfiles().last()
        // The new profile is the last in the server's list, and the expected values pin how the
        // kids and parental-lock choices end up: isKids false and parentalLock true.
        assertEquals(listOf("Guest", false, true, "U/A 13+"),
            listOf(created.name, created.isKids, created.parentalLock, created.contentRating))
    }

    @Test
    fun passedProfileIsUpdatedNotCreated() {
        val view = open(AccountProfileModel(1, "Demo", false, false, "A 18+"))
        assertEquals("Demo", view.nameInput().text.toString())
        view.nameInput().setText("Dad")
        submitAndWaitForPop(view)

        val profiles = serverProfiles()
        // Only "Dad" and "Kids" remain, so the update replaced "Demo" instead of adding a profile,
        // and its "A 18+" rating was kept.
        assertEquals(listOf("Dad", "Kids"), profiles.map { it.name })
        assertEquals("A 18+", profiles[0].contentRating)
    }

    @Test
    fun backWhileSavingLeavesAndTheProfileIsStillCreated() {
        val view = open()
        view.nameInput().setText("Late")
        view.findViewById<View>(R.id.btnSubmit).performClick()
        // Back is pressed right after submit without idling, so the request is still in flight
        // when the screen leaves.
        navHost.requireActivity().onBackPressedDispatcher.onBackPressed()
        idleUntil { navHost.navController.currentDestination?.id != R.id.nav_profile_create }
        assertEquals("Late", serverProfiles().last().name)
        // One more looper round runs any main-thread work still pending before the test ends.
        idleUntil { true }
    }
}
