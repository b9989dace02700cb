package com.syveria.android.tv.widget

/**
 * Keeps the D-pad selection state of a screen's grids. The screens only create it; the selection
 * itself is kept by the grid.
 */
class DpadStateHolder
