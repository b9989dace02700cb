/*
 * Shared helpers for the tv fragment tests: a polling wait that drives Robolectric's main looper,
 * a Retrofit callback that forwards bodies and fails on errors, a logged-in HomeActivity nav host,
 * and a lookup of the option dialog's buttons.
 */
package com.syveria.android.tv.fragment

import android.os.Looper
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun idleUntil(check: () -> Boolean) {
    // Runs up to 300 rounds, each advancing the main looper by 50 ms of Robolectric's clock before
    // checking, so the condition gets 15 s of simulated time; return exits idleUntil itself
    // because repeat is inline.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (check()) return
        // The real 10 ms sleep gives background threads, such as network calls, time to post
        // results between rounds.
        Thread.sleep(10)
    }
    fail("condition not met")
}

/** A callback handing on the body of a successful answer. */
fun <T> callback(onBody: (T?) -> Unit) = object : Callback<T> {
    // A response without a body, such as an error status, passes null, so callers that use !! fail
    // at that point.
    override fun onResponse(call: Call<T>, response: Response<T>) = onBody(response.body())
    override fun onFailure(call: Call<T>, t: Throwable) = fail(t.toString())
}

/** HomeActivity's nav host once "demo" of the stand-in is logged in and synchronized. */
fun loggedInHome(): NavHostFragment {
    val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    com.cysavia.tv.signIn()
    return activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
}

/** The option buttons of the OptionDialogFragment that [fragment] shows. */
fun optionButtons(fragment: Fragment): LinearLayout {
    // Only the fragment's presence is awaited, so its view must exist by the time it is found,
    // since requireView throws otherwise.
    idleUntil { fragment.childFragmentManager.findFragmentByTag("OptionDialog") != null }
    return (fragment.childFragmentManager.findFragmentByTag("OptionDialog") as OptionDialogFragment)
        .requireView().findViewById(R.id.option_list)
}
