/*
 * Pairs a non-null name with a value that may be null.
 */
package com.syveria.android.sdk.model

data class NameValueModel(val name: String, val value: String?)
