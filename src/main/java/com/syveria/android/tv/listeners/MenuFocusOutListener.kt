package com.syveria.android.tv.listeners

/**
 * Told when focus leaves a screen's content towards the navigation bar.
 */
interface MenuFocusOutListener {
    fun onFocusOutListener()
}
