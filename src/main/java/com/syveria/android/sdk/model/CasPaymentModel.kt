package com.syveria.android.sdk.model

/**
 * A payment driver the OMS offers for checkout.
 */
data class CasPaymentModel(val code: String, val title: String)
