/*
 * Holds one viewer profile, read from OMS JSON through Moshi's snake_case @Json names and passed
 * between Android components as a Parcelable. The private parcel constructor reads the five fields
 * in the order writeToParcel writes them, so the two must change together.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * A viewer profile of the account.
 */
data class AccountProfileModel(
    val id: Long,
    val name: String,
    @Json(name = "is_kids") var isKids: Boolean = false,
    @Json(name = "parental_lock") var parentalLock: Boolean = false,
    @Json(name = "content_rating") val contentRating: String? = null
) : Parcelable {

    /**
     * readString()!! throws if name was written as null, and each flag comes back from an int,
     * where nonzero means true.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(if (isKids) 1 else 0)
        parcel.writeInt(if (parentalLock) 1 else 0)
        parcel.writeString(contentRating)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountProfileModel> {
            override fun createFromParcel(parcel: Parcel) = AccountProfileModel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<AccountProfileModel>(size)
        }
    }
}
