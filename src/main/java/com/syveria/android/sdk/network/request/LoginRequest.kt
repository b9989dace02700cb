package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json

/**
 * Device login. Exactly one of [mobile], [email], [username] and [identifier] carries the id the
 * viewer typed, by the app's sign-in method.
 */
class LoginRequest(
    @Json(name = "device_id") val deviceId: String,
    val platform: String,
    @Json(name = "app_version_code") val appVersionCode: Int,
    @Json(name = "app_version") val appVersion: String,
    val password: String,
    val title: String
) {
    var mobile: String? = null
    var email: String? = null
    var username: String? = null
    var identifier: String? = null
}
