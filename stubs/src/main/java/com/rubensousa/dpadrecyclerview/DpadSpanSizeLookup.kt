/*
 * Small replacement of the DpadRecyclerView library (com.rubensousa.dpadrecyclerview), written for
 * this project: the library is not served here. Only the members this app calls are kept.
 */
package com.rubensousa.dpadrecyclerview

/** How many spans the item at a position takes in a [DpadRecyclerView] grid. */
abstract class DpadSpanSizeLookup {
    abstract fun getSpanSize(position: Int): Int
}
