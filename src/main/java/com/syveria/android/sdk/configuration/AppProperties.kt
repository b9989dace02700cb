package com.syveria.android.sdk.configuration

/**
 * Features of the white-label app, answered by [com.syveria.android.sdk.CasApplication.properties].
 */
data class AppProperties(
    val platform: Platform,
    val casModule: CasModule,
    val favoriteSupport: Boolean = false,
    val playerConfig: PlayerConfiguration? = null,
    val updateSupport: Boolean = false,
    val languageSupport: Boolean = false,
    val deviceActivationSupport: Boolean = false,
    val accountSupport: Boolean = false,
    val authSignupEnabled: Boolean = false,
    val strictLanguageFilter: Boolean = false,
    val mediaLanguageFilters: Boolean = true,
    val mediaGenreFilters: Boolean = true,
    val dynamicConfiguration: Map<String, Any?> = emptyMap()
)
