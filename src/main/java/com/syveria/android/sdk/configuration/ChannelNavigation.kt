/*
 * Channel navigation modes; ChannelConfiguration defaults to GROUP_CATEGORIES, the only one.
 */
package com.syveria.android.sdk.configuration

enum class ChannelNavigation {
    GROUP_CATEGORIES
}
