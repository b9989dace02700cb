package com.syveria.android.sdk.glide

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry point named like Glide's generated API (which needs annotation processing); it forwards
 * to [Glide].
 */
object GlideApp {
    @JvmStatic
    fun with(view: View): RequestManager = Glide.with(view)
}
