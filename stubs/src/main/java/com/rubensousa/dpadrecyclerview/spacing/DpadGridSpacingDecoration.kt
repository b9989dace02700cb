/*
 * Small replacement of the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), written for
 * this project: the library is not served here. Only the members this app calls are kept.
 */
package com.rubensousa.dpadrecyclerview.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a grid: [itemSpacing] between rows (along the scroll axis), [perpendicularItemSpacing]
 * between columns, [edgeSpacing] before the first and after the last row,
 * [perpendicularEdgeSpacing] outside the first and last column.
 */
class DpadGridSpacingDecoration private constructor(
    private val itemSpacing: Int,
    private val perpendicularItemSpacing: Int,
    private val edgeSpacing: Int,
    private val perpendicularEdgeSpacing: Int
) : DpadSpacingDecoration() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            itemSpacing: Int,
            perpendicularItemSpacing: Int = itemSpacing,
            edgeSpacing: Int = itemSpacing,
            perpendicularEdgeSpacing: Int = edgeSpacing
        ) = DpadGridSpacingDecoration(itemSpacing, perpendicularItemSpacing, edgeSpacing, perpendicularEdgeSpacing)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        position: Int,
        itemCount: Int,
        vertical: Boolean
    ) {
        val grid = parent.layoutManager as? GridLayoutManager
        val spanCount = grid?.spanCount ?: 1
        val lookup = grid?.spanSizeLookup
        val spanIndex = lookup?.getSpanIndex(position, spanCount) ?: 0
        val spanSize = lookup?.getSpanSize(position) ?: 1
        val row = lookup?.getSpanGroupIndex(position, spanCount) ?: position
        val lastRow = lookup?.getSpanGroupIndex(itemCount - 1, spanCount) ?: (itemCount - 1)
        val start = if (row == 0) edgeSpacing else 0
        val end = if (row == lastRow) edgeSpacing else itemSpacing
        val perpStart = if (spanIndex == 0) perpendicularEdgeSpacing else perpendicularItemSpacing / 2
        val perpEnd = if (spanIndex + spanSize >= spanCount) perpendicularEdgeSpacing else perpendicularItemSpacing / 2
        setOffsets(outRect, vertical, start, end, perpStart, perpEnd)
    }
}
