package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json

/**
 * Totals of the products in the cart, in cents.
 */
data class CartSummaryResponse(
    @Json(name = "sub_total") val subTotal: Double = 0.0,
    val tax: Double = 0.0,
    val total: Double = 0.0
)
