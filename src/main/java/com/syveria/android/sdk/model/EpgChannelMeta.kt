/*
 * Holds optional per-channel playback, DRM and deep-link settings that Moshi decodes from JSON
 * keys and that Android can pass between components in a Parcel. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order. Nullable enums, Booleans and Ints
 * are preceded by a 0/1 presence flag, while the strings and the string list carry their own null
 * marker. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EpgChannelMeta(
    @Json(name = "drm_content_id") var drmContentId: String? = null,
    @Json(name = "drm_license_url") var drmLicenseUrl: String? = null,
    @Json(name = "deep_link_url") var deepLinkUrl: String? = null,
    @Json(name = "geo_region") var geoRegion: String? = null,
    @Json(name = "deep_link_url_firestick") var deepLinkUrlFireStick: String? = null,
    @Json(name = "min_video_quality") var minVideoQuality: VideoResolution? = null,
    @Json(name = "max_video_quality") var maxVideoQuality: VideoResolution? = null,
    @Json(name = "audio_tracks") var audioTracks: MutableList<String>? = null,
    @Json(name = "playback") var playback: Boolean? = null,
    @Json(name = "recommendation") var recommendation: Int? = null
) : Parcelable {
    /**
     * Reads strictly in writeToParcel's order. Example: playback = false is written as 1 then 0,
     * so the first readInt is non-zero and the second yields false. playback = null writes only a
     * 0, and no value is read after it.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else VideoResolution.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else VideoResolution.valueOf(parcel.readString()!!),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(drmContentId)
        parcel.writeString(drmLicenseUrl)
        parcel.writeString(deepLinkUrl)
        parcel.writeString(geoRegion)
        parcel.writeString(deepLinkUrlFireStick)
        if (minVideoQuality == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by constant name, and the reading side's valueOf throws if that
            // name no longer matches a VideoResolution constant.
            parcel.writeString(minVideoQuality!!.name)
        }
        if (maxVideoQuality == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(maxVideoQuality!!.name)
        }
        parcel.writeStringList(audioTracks)
        if (playback == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (playback!!) 1 else 0)
        }
        if (recommendation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recommendation!!)
        }
    }

    /**
     * Android finds this companion through the CREATOR name when it unparcels an EpgChannelMeta.
     */
    companion object CREATOR : Parcelable.Creator<EpgChannelMeta> {
        override fun createFromParcel(parcel: Parcel): EpgChannelMeta {
            return EpgChannelMeta(parcel)
        }

        override fun newArray(size: Int): Array<EpgChannelMeta?> {
            return arrayOfNulls(size)
        }
    }
}
