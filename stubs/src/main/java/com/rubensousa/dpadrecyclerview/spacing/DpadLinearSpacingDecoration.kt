/*
 * Small replacement of the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), written for
 * this project: the library is not served here. Only the members this app calls are kept.
 */
package com.rubensousa.dpadrecyclerview.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a list: [itemSpacing] between items, [edgeSpacing] before the first and after the
 * last, [perpendicularEdgeSpacing] on both sides across the list.
 */
class DpadLinearSpacingDecoration private constructor(
    private val itemSpacing: Int,
    private val edgeSpacing: Int,
    private val perpendicularEdgeSpacing: Int
) : DpadSpacingDecoration() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            itemSpacing: Int,
            edgeSpacing: Int = itemSpacing,
            perpendicularEdgeSpacing: Int = edgeSpacing
        ) = DpadLinearSpacingDecoration(itemSpacing, edgeSpacing, perpendicularEdgeSpacing)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        position: Int,
        itemCount: Int,
        vertical: Boolean
    ) {
        val start = if (position == 0) edgeSpacing else 0
        val end = if (position == itemCount - 1) edgeSpacing else itemSpacing
        setOffsets(outRect, vertical, start, end, perpendicularEdgeSpacing, perpendicularEdgeSpacing)
    }
}
