package com.syveria.android.sdk.viewmodel

import com.syveria.android.sdk.viewmodel.repository.MediaApiRepository

/**
 * Groups the parameters of a media view model into one object
 */
public data class MediaViewModelParams(
    /**
     * Base [MediaApiRepository] of this view model
     */
    public val repository: MediaApiRepository,

    /**
     * Pre-fetch section
     */
    public val preFetch: String = "",

    /**
     * General request parameters
     */
    public val request: Map<String, String> = mapOf()
)
