package com.syveria.android.sdk.network

import com.syveria.android.sdk.model.toApiError
import java.io.IOException
import retrofit2.Response

/**
 * An OMS refusal: the HTTP [code] and the message of its error body.
 */
class OmsException(val code: Int, message: String?) : IOException(message) {
    constructor(response: Response<*>) : this(
        response.code(),
        response.errorBody()?.string()?.toApiError(response.code())?.message ?: "HTTP ${response.code()}"
    )
}
