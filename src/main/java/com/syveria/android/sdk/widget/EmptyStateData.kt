package com.syveria.android.sdk.widget

/**
 * A row shown instead of an empty list: [title], then [message] (or [listMessage]) and [icon].
 */
data class EmptyStateData(
    val title: String? = null,
    val message: String? = null,
    val listMessage: String? = null,
    val icon: Int? = null
)
