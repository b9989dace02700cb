/*
 * Small replacement of the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), written for
 * this project: the library is not served here. Only the members this app calls are kept.
 */
package com.rubensousa.dpadrecyclerview.spacing

import androidx.recyclerview.widget.RecyclerView

/** Decides per item whether a spacing decoration applies to it. */
interface DpadSpacingLookup {
    fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean
}
