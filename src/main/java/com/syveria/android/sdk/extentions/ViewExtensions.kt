package com.syveria.android.sdk.extentions

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.syveria.android.sdk.glide.GlideApp

/**
 * Shows [message] in [textView]; a null or empty message hides it.
 */
fun apiErrorMessage(textView: TextView, message: String?) {
    if (message.isNullOrEmpty()) {
        textView.text = ""
        textView.visibility = View.GONE
    } else {
        textView.text = message
        textView.visibility = View.VISIBLE
    }
}

@JvmName("apiErrorMessageOn")
fun TextView.apiErrorMessage(message: String?) = apiErrorMessage(this, message)

/**
 * The text typed, without surrounding spaces.
 */
fun EditText.textString(): String = text.toString().trim()

/**
 * Loads [url] with these request headers into this view.
 */
fun ImageView.loadGlideUrl(url: String, headers: Map<String, String>) {
    val builder = LazyHeaders.Builder()
    headers.forEach { (name, value) -> builder.addHeader(name, value) }
    GlideApp.with(this).load(GlideUrl(url, builder.build())).into(this)
}
