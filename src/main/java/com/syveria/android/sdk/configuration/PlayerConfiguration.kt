/*
 * Player settings an AppProperties may carry: the user agent string.
 */
package com.syveria.android.sdk.configuration

data class PlayerConfiguration(val userAgent: String)
