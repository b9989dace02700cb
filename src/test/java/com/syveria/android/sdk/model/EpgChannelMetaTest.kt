/*
 * Writes an EpgChannelMeta to a Parcel, reads it back through its companion createFromParcel, and
 * checks that set fields come back equal and unset ones come back null.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgChannelMetaTest {
    @Test
    fun survivesAParcelRoundTrip() {
        val meta = EpgChannelMeta(drmContentId = "c1", maxVideoQuality = VideoResolution.FHD, audioTracks = mutableListOf("en"), recommendation = 3)
        // setDataPosition(0) rewinds the parcel; without it, reading would start after the written
        // data.
        val parcel = Parcel.obtain().apply { meta.writeToParcel(this, 0); setDataPosition(0) }
        val copy = EpgChannelMeta.createFromParcel(parcel)
        // Comparing all six fields as one list shows every mismatch in a single failure message.
        assertEquals(listOf("c1", null, VideoResolution.FHD, listOf("en"), null, 3),
            listOf(copy.drmContentId, copy.minVideoQuality, copy.maxVideoQuality, copy.audioTracks, copy.playback, copy.recommendation))
    }
}
