package com.syveria.android.sdk.extentions

import android.widget.ImageView
import com.syveria.android.sdk.glide.GlideApp

/**
 * Loads [url] into this view with Glide; [placeholder] shows while loading and when the load
 * fails or the url is null.
 */
fun ImageView.loadNetworkImage(url: String?, placeholder: Int? = null) {
    val request = GlideApp.with(this).load(url)
    (placeholder?.let { request.placeholder(it).error(it).fallback(it) } ?: request).into(this)
}

fun loadNetworkImage(imageView: ImageView, url: String?, placeholder: Int) =
    imageView.loadNetworkImage(url, placeholder)
