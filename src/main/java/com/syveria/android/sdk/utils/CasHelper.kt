package com.syveria.android.sdk.utils

import com.squareup.moshi.Types
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.network.OmsManager

class CasHelper {

    /**
     * The devices of a device-limit refusal ("data.devices" of the error body); null when there
     * is no list or it cannot be read.
     */
    fun toLinkDevices(json: String?): List<LinkDevice>? {
        if (json == null) return null
        return try {
            OmsManager.moshi.adapter<List<LinkDevice>>(
                Types.newParameterizedType(List::class.java, LinkDevice::class.java)
            ).fromJson(json)
        } catch (e: Exception) {
            null
        }
    }
}
