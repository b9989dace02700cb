/*
 * Reads and writes EpgChannel JSON with the Moshi instance that OmsManager exposes, so the names
 * and defaults checked are those of the app's own adapter. The tests pin the snake-case keys
 * call_letters and drm_content_id, require categories, and expect isSelected to fall back to false
 * when it is absent.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonDataException
import com.syveria.android.sdk.network.OmsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgChannelJsonAdapterTest {
    /** The adapter the app's channel list is read with. */
    private val adapter = OmsManager.moshi.adapter(EpgChannel::class.java)

    @Test
    fun parsesAndWritesChannels() {
        val channel = adapter.fromJson("""{"id":7,"call_letters":"NEWS","categories":[1,2],"meta":{"drm_content_id":"c1"},"isSelected":true}""")!!
        assertEquals(listOf(1L, 2L), channel.categories)
        assertEquals("c1", channel.meta?.drmContentId)
        assertTrue(channel.isSelected)
        val json = adapter.toJson(channel)
        // Passing json as the message prints the whole output when either key is missing.
        assertTrue(json, json.contains("\"call_letters\":\"NEWS\"") && json.contains("\"isSelected\":true"))
    }

    @Test
    fun missingCategoriesFailsAndMissingIsSelectedKeepsTheDefault() {
        // A body with only an id lacks categories, and the adapter throws JsonDataException
        // instead of returning a channel.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":7}""") }
        assertFalse(adapter.fromJson("""{"id":7,"categories":[]}""")!!.isSelected)
    }

}
