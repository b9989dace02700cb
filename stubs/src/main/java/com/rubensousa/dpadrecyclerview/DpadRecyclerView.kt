/*
 * Small replacement of the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), written for
 * this project: the library is not served here. Only the members this app calls are kept.
 */
package com.rubensousa.dpadrecyclerview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView for D-pad navigation laid out as a list or a grid (a GridLayoutManager of one
 * span is a list). Orientation, span count and reverse layout come from the layout's
 * `android:orientation`, `app:spanCount` and `app:reverseLayout` (RecyclerView's own attributes).
 * The item that holds focus is the selected one; focus entering the view goes to the selected item.
 */
open class DpadRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Sees each key event before the view does; returning true consumes it. */
    fun interface OnKeyInterceptListener {
        fun onInterceptKeyEvent(event: KeyEvent): Boolean
    }

    private var keyInterceptListener: OnKeyInterceptListener? = null
    private var selectedPosition = NO_POSITION
    private var selectedHolder: DpadViewHolder? = null
    private var pendingFocus = false

    init {
        val properties = LayoutManager.getProperties(context, attrs, defStyleAttr, 0)
        layoutManager = GridLayoutManager(
            context,
            properties.spanCount.coerceAtLeast(1),
            properties.orientation,
            properties.reverseLayout
        )
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
    }

    private fun grid(): GridLayoutManager? = layoutManager as? GridLayoutManager

    fun setSpanCount(spanCount: Int) {
        grid()?.spanCount = spanCount
    }

    fun getSpanCount(): Int = grid()?.spanCount ?: 1

    /** [RecyclerView.HORIZONTAL] or [RecyclerView.VERTICAL]. */
    fun setOrientation(orientation: Int) {
        grid()?.orientation = orientation
    }

    fun getOrientation(): Int = grid()?.orientation ?: VERTICAL

    fun setSpanSizeLookup(spanSizeLookup: DpadSpanSizeLookup) {
        grid()?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = spanSizeLookup.getSpanSize(position)
        }
    }

    fun setOnKeyInterceptListener(listener: OnKeyInterceptListener?) {
        keyInterceptListener = listener
    }

    /**
     * Selects the item at [position]: it is scrolled into view and, when this view holds focus,
     * takes focus once laid out.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        pendingFocus = true
        scrollToPosition(position)
        requestLayout()
    }

    fun getSelectedPosition(): Int = selectedPosition

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && keyInterceptListener?.onInterceptKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Focus given to this view before its items existed (or a new selection) moves to the
        // selected item once it is laid out.
        if ((pendingFocus && hasFocus()) || (isFocused && childCount > 0)) {
            pendingFocus = !focusSelected()
        }
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return focusSelected() || super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    private fun focusSelected(): Boolean {
        val position = if (selectedPosition == NO_POSITION) 0 else selectedPosition
        val view = findViewHolderForAdapterPosition(position)?.itemView ?: return false
        return view.requestFocus()
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        val holder = child?.let { findContainingViewHolder(it) } ?: return
        val position = holder.absoluteAdapterPosition
        if (position != NO_POSITION) {
            selectedPosition = position
        }
        val dpadHolder = holder as? DpadViewHolder
        if (dpadHolder !== selectedHolder) {
            selectedHolder?.onViewHolderDeselected()
            selectedHolder = dpadHolder
            dpadHolder?.onViewHolderSelected()
        }
    }
}
