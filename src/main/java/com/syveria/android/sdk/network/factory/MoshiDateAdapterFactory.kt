/*
 * Converts dates to and from UTC text in one fixed pattern for Moshi.
 */
package com.syveria.android.sdk.network.factory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates of the catch-up and VOD APIs: UTC text such as "2024-05-01T18:30:00Z"; null stays null.
 */
class MoshiDateAdapterFactory : JsonAdapter<Date>() {

    /**
     * A new formatter on each call keeps calls from sharing a SimpleDateFormat, which is not
     * thread-safe. The quoted Z is literal text, so UTC has to be set explicitly.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * A string that does not match the pattern makes parse throw ParseException.
     */
    override fun fromJson(reader: JsonReader): Date? =
        if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else format().parse(reader.nextString())

    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value == null) writer.nullValue() else writer.value(format().format(value))
    }
}
