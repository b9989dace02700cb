package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.FilterObject

/**
 * Media filters the VOD API offers.
 */
data class FilterResponse(
    val languages: List<FilterObject>? = null
)
