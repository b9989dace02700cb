package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json

/**
 * The order a checkout created: [status] stays "pending_payment" until the payment is made.
 */
data class CartCheckoutResponse(
    @Json(name = "order_id") val orderId: String? = null,
    val status: String? = null,
    val total: Double = 0.0,
    @Json(name = "payment_method") val paymentMethod: String? = null,
    val message: String? = null
)
