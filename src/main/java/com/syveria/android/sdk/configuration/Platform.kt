/*
 * Platform kinds an AppProperties declares; IPTV is the only value.
 */
package com.syveria.android.sdk.configuration

enum class Platform {
    IPTV
}
