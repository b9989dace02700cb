package com.syveria.android.tv.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.RemoteKeyListener
import java.util.Locale

/**
 * The launcher activity: the navigation host over the `tv_navigation_root` graph, the navigation
 * bar of the home sections, a blocking loader and notifications.
 */
class HomeActivity : AppCompatActivity() {

    /** A navigation bar entry: its button, the destination it opens and the arguments. */
    private class Section(val buttonId: Int, val destination: Int, val args: Bundle? = null)

    private lateinit var navController: NavController
    private lateinit var navigationBar: View
    private lateinit var blockLoaderView: View
    private val remoteKeyListeners = mutableListOf<RemoteKeyListener>()
    private var currentSectionButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        applyStoredLocale()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)
        navigationBar = findViewById(R.id.navigation_bar)
        blockLoaderView = findViewById(R.id.block_loader)
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        navController.addOnDestinationChangedListener { _, _, _ -> blockLoader(false) }

        // Football comes first: it is the home screen after login.
        listOf(
            Section(R.id.nav_bar_football, R.id.nav_home_football),
            Section(R.id.nav_bar_recordings, R.id.nav_recordings),
            Section(R.id.nav_bar_apps, R.id.nav_apps),
            Section(R.id.nav_bar_games, R.id.nav_games,
                bundleOf("type" to "games", "title" to getString(R.string.nav_games))),
            Section(R.id.nav_bar_smart_home, R.id.nav_games,
                bundleOf("type" to "mb-smart-homes", "title" to getString(R.string.nav_smart_home))),
            Section(R.id.nav_bar_settings, R.id.nav_settings),
            Section(R.id.nav_bar_info, R.id.nav_info)
        ).forEach { section ->
            findViewById<View>(section.buttonId).setOnClickListener { openSection(it, section) }
        }
    }

    /**
     * Sections sit on top of the home screen: opening one pops back to Football first, so Back
     * from any section returns there.
     */
    private fun openSection(button: View, section: Section) {
        currentSectionButton = button
        if (section.args == null && navController.currentDestination?.id == section.destination) return
        navController.navigate(
            section.destination, section.args,
            NavOptions.Builder()
                .setPopUpTo(R.id.nav_home_football, section.destination == R.id.nav_home_football)
                .build()
        )
    }

    fun showNavigationBar() {
        navigationBar.isVisible = true
    }

    fun hideNavigationBar() {
        navigationBar.isVisible = false
    }

    /**
     * Shows the navigation bar and moves focus into it, on the section opened last.
     */
    fun openNavigationBar() {
        navigationBar.isVisible = true
        (currentSectionButton ?: findViewById(R.id.nav_bar_football)).requestFocus()
    }

    fun addRemoteKeyListener(listener: RemoteKeyListener) {
        if (!remoteKeyListeners.contains(listener)) remoteKeyListeners.add(listener)
    }

    fun removeRemoteKeyListener(listener: RemoteKeyListener) {
        remoteKeyListeners.remove(listener)
    }

    /**
     * Key presses go first to the resumed listeners; a listener answering false consumes the key.
     * Right from the navigation bar hands focus back to the screen ([RemoteKeyListener.fragmentFocusEnter]).
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val listeners = remoteKeyListeners.filter { (it as? Fragment)?.isResumed ?: true }
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && navigationBar.hasFocus()) {
                listeners.forEach { it.fragmentFocusEnter() }
                if (!navigationBar.hasFocus()) return true
            }
            var consumed = false
            listeners.forEach { if (!it.onKeyDown(event.keyCode, event)) consumed = true }
            if (consumed) return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Applies the stored app language (StoreKey.PREFS_LANGUAGE_LOCALE) and recreates the activity
     * so every screen shows it.
     */
    fun updateAppLocale() {
        applyStoredLocale()
        recreate()
    }

    private fun applyStoredLocale() {
        val language = StoreKey.PREFS_LANGUAGE_LOCALE.asString()
        if (language.isEmpty()) return
        val locale = Locale(language)
        Locale.setDefault(locale)
        listOf(applicationContext.resources, resources).forEach { res ->
            val config = Configuration(res.configuration)
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            res.updateConfiguration(config, res.displayMetrics)
        }
    }

    /**
     * Opens channel play; the channel goes in [bundle] under "channel".
     */
    fun openChannelPlay(channel: EpgChannel, bundle: Bundle) {
        bundle.putParcelable("channel", channel)
        navController.navigate(R.id.nav_channel_play, bundle)
    }

    /** No fingerprint lock in this app. */
    fun isFingerLocked() = false

    fun showNotification(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Shows or hides a full-screen progress overlay that takes all touches. Leaving the screen
     * hides it.
     */
    fun blockLoader(show: Boolean) {
        blockLoaderView.isVisible = show
    }
}
