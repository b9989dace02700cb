/*
 * The CAS module named by an app's AppProperties; the values carry no data.
 */
package com.syveria.android.sdk.configuration

enum class CasModule {
    DAVID,
    ICONPLAY,
    MAXTV
}
