/*
 * Small replacement of the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), written for
 * this project: the library is not served here. Only the members this app calls are kept.
 */
package com.rubensousa.dpadrecyclerview.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the spacing decorations: asks the [DpadSpacingLookup], if any, whether an item gets
 * spacing, then lets the subclass fill the offsets in the list's orientation.
 */
abstract class DpadSpacingDecoration : RecyclerView.ItemDecoration() {

    private var spacingLookup: DpadSpacingLookup? = null

    fun setSpacingLookup(lookup: DpadSpacingLookup?) {
        spacingLookup = lookup
    }

    final override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val holder = parent.getChildViewHolder(view) ?: return
        val position = holder.layoutPosition
        val itemCount = state.itemCount
        if (position == RecyclerView.NO_POSITION || itemCount == 0) return
        if (spacingLookup?.shouldApplySpacing(holder, itemCount) == false) return
        val vertical = (parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
        getItemOffsets(outRect, view, parent, position, itemCount, vertical)
    }

    /**
     * Fills [outRect] for the item at [position]: "start"/"end" are along the scroll axis,
     * "perpendicular" across it.
     */
    protected abstract fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        position: Int,
        itemCount: Int,
        vertical: Boolean
    )

    protected fun setOffsets(outRect: Rect, vertical: Boolean, start: Int, end: Int, perpStart: Int, perpEnd: Int) {
        if (vertical) outRect.set(perpStart, start, perpEnd, end) else outRect.set(start, perpStart, end, perpEnd)
    }
}
