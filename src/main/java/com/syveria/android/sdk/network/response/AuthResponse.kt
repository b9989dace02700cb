package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.syveria.android.sdk.model.User

/**
 * Login answer: the access token and the account, or an OTP token when the login needs a code.
 */
data class AuthResponse(
    @Json(name = "access_token") val accessToken: String? = null,
    val auth: User? = null,
    @Json(name = "otp_code_token") val otpCodeToken: String? = null
)
