package com.syveria.android.sdk.configuration

/**
 * Design choices of the white-label app; this app keeps none beyond its resources.
 */
class DesignConfiguration
