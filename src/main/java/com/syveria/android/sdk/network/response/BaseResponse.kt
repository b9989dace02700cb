package com.syveria.android.sdk.network.response

/**
 * A plain OMS answer: the message to show.
 */
data class BaseResponse(val message: String? = null)
