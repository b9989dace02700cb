package com.syveria.android.sdk.model

import java.io.Serializable
import java.util.Locale

/**
 * A text in each of the app's languages (en, pt, es), as the server sends it.
 */
class LanguageTranslation(
    val en: String? = null,
    val pt: String? = null,
    val es: String? = null
) : Serializable {
    /**
     * The text for the current locale's language, falling back to English.
     */
    fun getLocalizedName(): String? = when (Locale.getDefault().language) {
        "pt" -> pt
        "es" -> es
        else -> null
    } ?: en
}
