/*
 * Describes a device linked to an account, read from OMS JSON with last_login_at mapped by Moshi,
 * and passed between Android components as a Parcelable. The parcel constructor reads the four
 * strings in the order writeToParcel writes them. The id must not be null there, since
 * readString()!! throws on it.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * A device linked to an account, as listed in a device-limit refusal.
 */
data class LinkDevice(
    val id: String,
    val title: String? = null,
    val platform: String? = null,
    @Json(name = "last_login_at") val lastLoginAt: String? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(platform)
        parcel.writeString(lastLoginAt)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LinkDevice> {
            override fun createFromParcel(parcel: Parcel) = LinkDevice(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LinkDevice>(size)
        }
    }
}
