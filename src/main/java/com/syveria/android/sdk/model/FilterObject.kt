package com.syveria.android.sdk.model

/**
 * One filter value: its display name and the code sent back to the API.
 */
data class FilterObject(
    val name: String = "",
    val code: String = ""
)
