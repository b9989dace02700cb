/*
 * Converts EpgChannel objects to and from JSON objects with Moshi, mapping the JSON keys onto the
 * Kotlin properties. fromJson reads keys in any order by matching them against one Options table
 * and passes each value to a per-type child adapter obtained from the Moshi instance at
 * construction. While reading, it records in a bitmask which constructor parameters with default
 * values were seen. If all of them appeared it calls the primary constructor; otherwise it calls
 * Kotlin's defaults constructor through cached reflection so the omitted fields get their declared
 * defaults. In both paths isSelected is set after construction, and toJson writes every property
 * back under the same keys.
 */
package com.syveria.android.sdk.model

import com.syveria.android.sdk.player.model.PlayerWaterMark
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelJsonAdapter(moshi: Moshi) : JsonAdapter<EpgChannel>() {
    /**
     * The index of each name is the number selectName returns and the branch fromJson takes, so
     * adding or reordering a key means changing the when branches, the mask bits and toJson
     * together; toJson writes the keys in this same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "ulid", "call_letters", "categories", "channel_name", "logo_clipart", "ala_carte_price", "dark_logo_clipart", "language", "format", "channel_url", "subscribed", "adult", "channel_number", "broadcaster_id", "provider", "meta", "content_rating", "channel_name_tr", "watermarks", "currentProgram", "nextChannelProgram", "isSelected")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "ulid")

    /**
     * Elements are boxed Longs; a JSON null for the whole list comes back from this adapter as
     * null and fromJson turns that into an error.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "categories")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "alaCartePrice")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "subscribed")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "channelNo")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "broadcasterId")

    private val nullableEpgChannelProviderAdapter: JsonAdapter<EpgChannelProvider?> = moshi.adapter(EpgChannelProvider::class.java, emptySet(), "provider")

    private val nullableEpgChannelMetaAdapter: JsonAdapter<EpgChannelMeta?> = moshi.adapter(EpgChannelMeta::class.java, emptySet(), "meta")

    private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> = moshi.adapter(LanguageTranslation::class.java, emptySet(), "nameTranslations")

    private val nullableListOfPlayerWaterMarkAdapter: JsonAdapter<List<PlayerWaterMark>?> = moshi.adapter(Types.newParameterizedType(List::class.java, PlayerWaterMark::class.java), emptySet(), "watermarks")

    private val nullableEpgChannelProgramAdapter: JsonAdapter<EpgChannelProgram?> = moshi.adapter(EpgChannelProgram::class.java, emptySet(), "currentProgram")

    /**
     * Non-null Boolean adapter: an explicit JSON null for isSelected throws unexpectedNull instead
     * of keeping the property's current value.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isSelected")

    @Volatile
    private var constructorRef: Constructor<EpgChannel>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("EpgChannel").append(')')
    }

    override fun fromJson(reader: JsonReader): EpgChannel {
        // Starts with all 32 bits set, and each defaulted parameter that is read clears its own
        // bit (parameter index i clears 1 shl i). The final value goes to the defaults
        // constructor, where a bit that is still set means "use the declared default".
        var mask0 = -1
        // Starts at 0L rather than null so id!! cannot fail. When id is absent, this placeholder
        // is passed but bit 0 stays set, so the constructor replaces it with the default.
        var id: Long? = 0L
        var ulid: String? = null
        var callLetter: String? = null
        var categories: List<Long>? = null
        var channelName: String? = null
        var icon: String? = null
        var alaCartePrice: Double? = null
        var iconDark: String? = null
        var language: String? = null
        var format: String? = null
        var channelUrl: String? = null
        var subscribed: Boolean? = null
        var adult: Boolean? = null
        var channelNo: Int? = null
        var broadcasterId: Long? = null
        var provider: EpgChannelProvider? = null
        var meta: EpgChannelMeta? = null
        var contentRating: Int? = null
        var nameTranslations: LanguageTranslation? = null
        var watermarks: List<PlayerWaterMark>? = null
        var currentProgram: EpgChannelProgram? = null
        var nextChannelProgram: EpgChannelProgram? = null
        var isSelected: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options, including misspellings, are consumed together with
                    // their whole value so the reader stays positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A present but null id is an error, unlike the nullable fields, where null is
                    // a valid value that still clears the field's bit.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    ulid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    callLetter = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    // No mask bit is cleared here. Bit 3 (value 8) is never touched, because
                    // categories has no default; instead, its presence is checked when the object
                    // is built.
                    categories = listOfLongAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categories", "categories", reader)
                }

                4 -> {
                    channelName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    alaCartePrice = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    iconDark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }

                9 -> {
                    format = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }

                10 -> {
                    channelUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }

                11 -> {
                    subscribed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }

                12 -> {
                    adult = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }

                13 -> {
                    channelNo = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }

                14 -> {
                    broadcasterId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }

                15 -> {
                    provider = nullableEpgChannelProviderAdapter.fromJson(reader)
                    mask0 = mask0 and 32768.inv()
                }

                16 -> {
                    meta = nullableEpgChannelMetaAdapter.fromJson(reader)
                    mask0 = mask0 and 65536.inv()
                }

                17 -> {
                    contentRating = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 131072.inv()
                }

                18 -> {
                    nameTranslations = nullableLanguageTranslationAdapter.fromJson(reader)
                    mask0 = mask0 and 262144.inv()
                }

                19 -> {
                    watermarks = nullableListOfPlayerWaterMarkAdapter.fromJson(reader)
                    mask0 = mask0 and 524288.inv()
                }

                20 -> {
                    currentProgram = nullableEpgChannelProgramAdapter.fromJson(reader)
                    mask0 = mask0 and 1048576.inv()
                }

                21 -> {
                    nextChannelProgram = nullableEpgChannelProgramAdapter.fromJson(reader)
                    mask0 = mask0 and 2097152.inv()
                }

                22 -> {
                    // No bit is cleared because isSelected is not a constructor parameter; its
                    // value is applied to the object after construction.
                    isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)
                }
            }
        }
        reader.endObject()
        // Every parameter with a default value was present, so the primary constructor can be called directly
        if (mask0 == -4194296) {
            return EpgChannel(
                id = id!!,
                ulid = ulid,
                callLetter = callLetter,
                categories = categories ?: throw Util.missingProperty("categories", "categories", reader),
                channelName = channelName,
                icon = icon,
                alaCartePrice = alaCartePrice,
                iconDark = iconDark,
                language = language,
                format = format,
                channelUrl = channelUrl,
                subscribed = subscribed,
                adult = adult,
                channelNo = channelNo,
                broadcasterId = broadcasterId,
                provider = provider,
                meta = meta,
                contentRating = contentRating,
                nameTranslations = nameTranslations,
                watermarks = watermarks,
                currentProgram = currentProgram,
                nextChannelProgram = nextChannelProgram,
            ).apply {
                // When the key was absent, the object keeps the value it already holds, so a
                // missing isSelected falls back to the class's own initial value.
                this.isSelected = isSelected ?: this.isSelected
            }
        } else {
            // Parameter types must match the declaration exactly and in order: the 22 property
            // types, then Int for the mask, then the marker class Kotlin appends to defaults
            // constructors. Any change to EpgChannel's constructor needs the same change here, or
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor = constructorRef ?: EpgChannel::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                EpgChannelProvider::class.java,
                EpgChannelMeta::class.java,
                Int::class.javaObjectType,
                LanguageTranslation::class.java,
                List::class.java,
                EpgChannelProgram::class.java,
                EpgChannelProgram::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Example: an object carrying only id and categories leaves mask0 at -2 (only bit 0
            // cleared), so id comes from the JSON and every other parameter takes its default; the
            // trailing null fills the marker slot. categories is evaluated first, so its absence
            // throws missingProperty before anything is constructed.
            return localConstructor.newInstance(
                id,
                ulid,
                callLetter,
                categories ?: throw Util.missingProperty("categories", "categories", reader),
                channelName,
                icon,
                alaCartePrice,
                iconDark,
                language,
                format,
                channelUrl,
                subscribed,
                adult,
                channelNo,
                broadcasterId,
                provider,
                meta,
                contentRating,
                nameTranslations,
                watermarks,
                currentProgram,
                nextChannelProgram,
                mask0,
                null
            ).apply {
                this.isSelected = isSelected ?: this.isSelected
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: EpgChannel?) {
        // Rejects null before any output is produced, so the writer is left unchanged on this
        // failure.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All 23 keys are written, including the nullable ones. Whether a null value actually
        // appears depends on the writer's serializeNulls setting; with it off, Moshi drops the
        // null entry together with its name.
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("ulid")
        nullableStringAdapter.toJson(writer, value.ulid)
        writer.name("call_letters")
        nullableStringAdapter.toJson(writer, value.callLetter)
        writer.name("categories")
        listOfLongAdapter.toJson(writer, value.categories)
        writer.name("channel_name")
        nullableStringAdapter.toJson(writer, value.channelName)
        writer.name("logo_clipart")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("ala_carte_price")
        nullableDoubleAdapter.toJson(writer, value.alaCartePrice)
        writer.name("dark_logo_clipart")
        nullableStringAdapter.toJson(writer, value.iconDark)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)
        writer.name("format")
        nullableStringAdapter.toJson(writer, value.format)
        writer.name("channel_url")
        nullableStringAdapter.toJson(writer, value.channelUrl)
        writer.name("subscribed")
        nullableBooleanAdapter.toJson(writer, value.subscribed)
        writer.name("adult")
        nullableBooleanAdapter.toJson(writer, value.adult)
        writer.name("channel_number")
        nullableIntAdapter.toJson(writer, value.channelNo)
        writer.name("broadcaster_id")
        nullableLongAdapter.toJson(writer, value.broadcasterId)
        writer.name("provider")
        nullableEpgChannelProviderAdapter.toJson(writer, value.provider)
        writer.name("meta")
        nullableEpgChannelMetaAdapter.toJson(writer, value.meta)
        writer.name("content_rating")
        nullableIntAdapter.toJson(writer, value.contentRating)
        writer.name("channel_name_tr")
        nullableLanguageTranslationAdapter.toJson(writer, value.nameTranslations)
        writer.name("watermarks")
        nullableListOfPlayerWaterMarkAdapter.toJson(writer, value.watermarks)
        writer.name("currentProgram")
        nullableEpgChannelProgramAdapter.toJson(writer, value.currentProgram)
        writer.name("nextChannelProgram")
        nullableEpgChannelProgramAdapter.toJson(writer, value.nextChannelProgram)
        writer.name("isSelected")
        // isSelected is written even though fromJson handles it outside the constructor, so it
        // survives a JSON round trip.
        booleanAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }
}
