package com.syveria.android.sdk.configuration

/**
 * What the login id field holds; it decides the field of the login request it is sent in.
 */
enum class AppLoginMethod {
    LOGIN_IDENTIFIER_PASSWORD,
    LOGIN_MOBILE_PASSWORD,
    LOGIN_EMAIL_PASSWORD,
    LOGIN_USERNAME_PASSWORD
}
