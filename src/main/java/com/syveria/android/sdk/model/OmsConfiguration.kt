/*
 * Models the OMS configuration JSON, mapping its snake_case keys onto Kotlin properties through
 * Moshi's @Json names. Each nested type reads one object of that JSON. Every field here except
 * ContentRating's two defaults to null, so a missing block reads as null instead of failing the
 * parse.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json

/**
 * The OMS configuration loaded by the synchronization: the catch-up and VOD API addresses, the
 * content ratings, the payment drivers and the app configuration.
 */
data class OmsConfiguration(
    @Json(name = "catchup_oms") val catchupOms: OmsApiConfiguration? = null,
    @Json(name = "vod_oms") val vodOms: OmsApiConfiguration? = null,
    @Json(name = "content_ratings") val contentRatings: List<ContentRating>? = null,
    @Json(name = "payment_drivers") val paymentDrivers: List<CasPaymentModel>? = null,
    val app: AppConfiguration? = null
)

data class OmsApiConfiguration(@Json(name = "api_url") val apiUrl: String? = null)

/**
 * Code and name have no defaults, so a rating that lacks either one makes the reflective Moshi
 * adapter throw.
 */
data class ContentRating(val code: String, val name: String)

data class AppConfiguration(val meta: AppConfigurationMeta? = null)

data class AppConfigurationMeta(
    val info: AppInfo? = null,
    @Json(name = "whatsapp_support") val whatsappSupport: LanguageTranslation? = null,
    @Json(name = "whatsapp_support_url") val whatsappSupportUrl: String? = null,
    @Json(name = "locale_currency_symbol") val localeCurrencySymbol: String? = null
)

data class AppInfo(
    val website: String? = null,
    val instagram: String? = null,
    val email: String? = null
)
