package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * An overlay of channel play (lock layout, menu, stats, guide): hidden until shown.
 */
class ChannelOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val isVisible: Boolean get() = visibility == VISIBLE

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    fun dismissLayout() = hide()
}
