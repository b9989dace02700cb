package com.syveria.android.tv.listeners

import android.view.KeyEvent

/**
 * Receives the remote's key presses from [com.syveria.android.tv.activity.HomeActivity] while the
 * listening screen is resumed.
 */
interface RemoteKeyListener {
    /**
     * Called for each key press. Returning false consumes the key; true lets the activity handle
     * it as usual.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean

    /**
     * Focus comes back to the screen's content, e.g. from the navigation bar.
     */
    fun fragmentFocusEnter()
}
