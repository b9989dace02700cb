package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.player.model.PlayerWaterMark

/**
 * A TV channel. JSON goes through [EpgChannelJsonAdapter], which Moshi finds by name through
 * generateAdapter; it calls this constructor (and its synthetic defaults form), so the parameter
 * order and types must stay as the adapter lists them.
 */
@JsonClass(generateAdapter = true)
class EpgChannel(
    val id: Long = 0L,
    val ulid: String? = null,
    val callLetter: String? = null,
    val categories: List<Long>,
    val channelName: String? = null,
    val icon: String? = null,
    val alaCartePrice: Double? = null,
    val iconDark: String? = null,
    val language: String? = null,
    val format: String? = null,
    val channelUrl: String? = null,
    val subscribed: Boolean? = null,
    val adult: Boolean? = null,
    val channelNo: Int? = null,
    val broadcasterId: Long? = null,
    val provider: EpgChannelProvider? = null,
    val meta: EpgChannelMeta? = null,
    val contentRating: Int? = null,
    val nameTranslations: LanguageTranslation? = null,
    val watermarks: List<PlayerWaterMark>? = null,
    val currentProgram: EpgChannelProgram? = null,
    val nextChannelProgram: EpgChannelProgram? = null,
) : Parcelable {

    var isSelected: Boolean = false

    /**
     * The name in the app's language, else the plain channel name.
     */
    val localizedName: String?
        get() = nameTranslations?.getLocalizedName() ?: channelName

    fun channelIcon(): String? = icon?.omsStorageUrl()

    /**
     * DRM fields of [meta] under their JSON names; empty when the channel has none.
     */
    fun channelDrmMetaMap(): Map<String, String> = buildMap {
        meta?.drmContentId?.let { put("drm_content_id", it) }
        meta?.drmLicenseUrl?.let { put("drm_license_url", it) }
    }

    /**
     * Reads in the order writeToParcel writes. Nested models travel as Parcelable (meta) or
     * Serializable values.
     */
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readValue(loader) as String?,
        parcel.readValue(loader) as String?,
        parcel.readValue(loader) as List<Long>,
        parcel.readValue(loader) as String?,
        parcel.readValue(loader) as String?,
        parcel.readValue(loader) as Double?,
        parcel.readValue(loader) as String?,
        parcel.readValue(loader) as String?,
        parcel.readValue(loader) as String?,
        parcel.readValue(loader) as String?,
        parcel.readValue(loader) as Boolean?,
        parcel.readValue(loader) as Boolean?,
        parcel.readValue(loader) as Int?,
        parcel.readValue(loader) as Long?,
        parcel.readValue(loader) as EpgChannelProvider?,
        parcel.readValue(loader) as EpgChannelMeta?,
        parcel.readValue(loader) as Int?,
        parcel.readValue(loader) as LanguageTranslation?,
        parcel.readValue(loader) as List<PlayerWaterMark>?,
        parcel.readValue(loader) as EpgChannelProgram?,
        parcel.readValue(loader) as EpgChannelProgram?
    ) {
        isSelected = parcel.readInt() != 0
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        listOf(
            ulid, callLetter, categories, channelName, icon, alaCartePrice, iconDark, language, format,
            channelUrl, subscribed, adult, channelNo, broadcasterId, provider, meta, contentRating,
            nameTranslations, watermarks, currentProgram, nextChannelProgram
        ).forEach { parcel.writeValue(it) }
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<EpgChannel> {
        private val loader = EpgChannel::class.java.classLoader

        override fun createFromParcel(parcel: Parcel): EpgChannel = EpgChannel(parcel)

        override fun newArray(size: Int): Array<EpgChannel?> = arrayOfNulls(size)
    }
}
