package com.syveria.android.tv.widget.common

import android.view.View

/**
 * Focus animation of a grid or list item: grows the view a little on focus gain, back on loss.
 */
class ItemAnimator(private val view: View) {

    fun startFocusGainAnimation() = scaleTo(1.1f)

    fun startFocusLossAnimation() = scaleTo(1f)

    fun cancel() {
        view.animate().cancel()
    }

    private fun scaleTo(scale: Float) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
    }
}
