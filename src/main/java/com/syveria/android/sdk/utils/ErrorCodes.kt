package com.syveria.android.sdk.utils

/**
 * OMS error codes (the "error_code" of an error body) the app acts on.
 */
enum class ErrorCodes(val code: Int) {
    ERROR_DEVICE_LIMIT(1001)
}
