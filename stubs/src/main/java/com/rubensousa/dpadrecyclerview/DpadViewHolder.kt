/*
 * Small replacement of the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), written for
 * this project: the library is not served here. Only the members this app calls are kept.
 */
package com.rubensousa.dpadrecyclerview

/**
 * Implemented by view holders that want to know when [DpadRecyclerView] selects them (their view
 * or one inside it takes focus) and deselects them.
 */
interface DpadViewHolder {
    fun onViewHolderSelected() {}

    fun onViewHolderDeselected() {}
}
