package com.syveria.android.tv.widget.dialog

import android.os.Parcel
import android.os.Parcelable

/**
 * One choice of an [OptionDialogFragment]. Callers fill either id/title or name/value; the
 * button shows [label].
 */
class OptionListItem(
    val id: String? = null,
    val title: String? = null,
    val name: String? = null,
    val value: String? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /** Text shown for this option: the title, else the name, value or id. */
    val label: String get() = title ?: name ?: value ?: id ?: ""

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<OptionListItem> {
        override fun createFromParcel(parcel: Parcel) = OptionListItem(parcel)

        override fun newArray(size: Int): Array<OptionListItem?> = arrayOfNulls(size)
    }
}
