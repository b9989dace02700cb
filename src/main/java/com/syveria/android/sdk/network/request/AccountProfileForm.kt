package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json

/**
 * Profile create/update; [rating] is a content rating code of the OMS configuration.
 */
class AccountProfileForm(
    val name: String,
    @Json(name = "is_kids") val isKids: Boolean,
    @Json(name = "parental_lock") val parentalLock: Boolean,
    val rating: String
)
