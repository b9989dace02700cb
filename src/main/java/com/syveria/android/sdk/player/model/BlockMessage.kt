package com.syveria.android.sdk.player.model

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View

/**
 * The state [com.syveria.android.sdk.player.ui.BlockView] shows. It is built with [position] and
 * [drawable]; the view reads them as [gravity] and [icon].
 */
class BlockMessage(
    val position: Int = Gravity.CENTER,
    val backgroundColor: Int = 0,
    val drawable: Int? = null,
    val title: String? = null,
    val message: String? = null,
    val doublePaddingTop: Boolean = false,
    val imageUrl: String? = null,
    val backgroundImageUrl: String? = null,
    val backgroundImageDrawable: Drawable? = null,
    val primaryTitle: String? = null,
    val primaryClickListener: View.OnClickListener? = null,
    val secondaryTitle: String? = null,
    val secondaryClickListener: View.OnClickListener? = null,
    val footerEnabled: Boolean = false,
    val textSize: Int? = null,
    val extra: Map<String, Any?>? = null
) {
    val gravity: Int get() = position
    val icon: Int? get() = drawable
}
