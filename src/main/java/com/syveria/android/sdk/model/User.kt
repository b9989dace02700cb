package com.syveria.android.sdk.model

import com.squareup.moshi.Json

/**
 * The signed-in account, as the OMS sends it at login ("auth") and from the account call.
 */
data class User(
    val id: Long = 0L,
    val username: String? = null,
    val name: String? = null,
    val email: String? = null,
    val mobile: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "wallet") val userWallet: UserWallet? = null,
    /**
     * Codes of the products the account is subscribed to.
     */
    val packages: List<String>? = null
) {
    /**
     * The name the account is known by: username, else e-mail, else mobile number.
     */
    fun publicUsername(): String? = username ?: email ?: mobile
}

/**
 * [balance] is in cents.
 */
data class UserWallet(val balance: Long = 0L) {
    val balanceFloat: Float get() = balance / 100f
}
