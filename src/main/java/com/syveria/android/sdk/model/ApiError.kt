package com.syveria.android.sdk.model

import com.google.gson.JsonObject
import com.syveria.android.sdk.toGson

/**
 * An OMS error body: {"message": "...", "error_code": 1001, "data": {...}}. [code] is the HTTP
 * status it came with.
 */
data class ApiError(
    val message: String?,
    val errorCode: Int?,
    val data: JsonObject?,
    val code: Int
)

/**
 * Reads this error body; a body that is not such JSON gives an error with no message.
 */
fun String.toApiError(code: Int): ApiError {
    val json = toGson()
    fun field(name: String) = json?.get(name)?.takeIf { !it.isJsonNull }
    return ApiError(
        message = field("message")?.takeIf { it.isJsonPrimitive }?.asString,
        errorCode = field("error_code")?.takeIf { it.isJsonPrimitive }?.asInt,
        data = field("data")?.takeIf { it.isJsonObject }?.asJsonObject,
        code = code
    )
}
