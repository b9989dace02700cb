package com.syveria.android.sdk.widget

import android.widget.Button

/**
 * A loading button is disabled and dimmed until its request ends.
 */
fun setLoading(button: Button, loading: Boolean) {
    button.isEnabled = !loading
    button.alpha = if (loading) 0.5f else 1f
}

@JvmName("setLoadingOn")
fun Button.setLoading(loading: Boolean) = setLoading(this, loading)
