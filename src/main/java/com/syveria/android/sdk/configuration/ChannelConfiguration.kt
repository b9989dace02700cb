package com.syveria.android.sdk.configuration

class ChannelConfiguration(val navigation: ChannelNavigation = ChannelNavigation.GROUP_CATEGORIES) {
    /**
     * Whether the OMS access token goes in the Authorization header as "Bearer <token>" (true) or
     * bare (false).
     */
    var headerBearerToken: Boolean = false

    /**
     * Whether a playback failure is shown to the viewer.
     */
    var playbackFailureMessage: Boolean = false
}
