package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey

private fun String.isFullUrl() = startsWith("http://") || startsWith("https://")

private fun storageUrl(base: String, path: String) = base.trimEnd('/') + "/storage/" + path.trimStart('/')

/**
 * A file path of the OMS storage as a full url; a full url stays as it is.
 */
fun String.omsStorageUrl(): String =
    if (isFullUrl()) this else storageUrl(StoreKey.OMS_BASE_URL.asString(), this)

/**
 * A file path of the VOD storage (under the VOD API of the OMS configuration, else the OMS) as a
 * full url; a full url stays as it is.
 */
fun String.videoStorageUrl(): String =
    if (isFullUrl()) this
    else storageUrl(SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl ?: StoreKey.OMS_BASE_URL.asString(), this)

@JvmName("videoStorageUrlOf")
fun videoStorageUrl(path: String): String = path.videoStorageUrl()
