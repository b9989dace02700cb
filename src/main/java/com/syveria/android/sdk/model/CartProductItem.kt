package com.syveria.android.sdk.model

/**
 * A product of the cart; [cost] is in cents. The two flags are the screen's state.
 */
data class CartProductItem(
    val id: Long,
    val code: String,
    val name: String? = null,
    val description: String? = null,
    val cost: String? = null
) {
    @Transient
    var isSelected: Boolean = false

    @Transient
    var isSubscribed: Boolean = false
}
