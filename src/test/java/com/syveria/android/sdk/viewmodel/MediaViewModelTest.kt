/*
 * Builds a MediaViewModel for the "home-ott" page after sign-in and waits for its ottHomeMediaList
 * LiveData to be set. The assertions pin how the sections are arranged: a Languages section at
 * index 2 with the codes en, pt and es, and a Genres section at index 5 with ten filters. They
 * also pin the section ids, which combine the index and the title.
 */
package com.syveria.android.sdk.viewmodel

import com.cysavia.tv.StubServer
import com.cysavia.tv.idleUntil
import com.syveria.android.sdk.common.SectionListItem
import com.cysavia.tv.signIn
import com.syveria.android.sdk.viewmodel.repository.MediaApiRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaViewModelTest {
    @get:Rule val server = StubServer()

    /**
     * Each call signs in and creates its own view model, so the request map is the only thing that
     * differs between tests.
     */
    private fun ottHome(request: Map<String, String>): List<SectionListItem> {
        signIn()
        val model = MediaViewModel(MediaViewModelParams(MediaApiRepository.create()!!, "home-ott", request))
        assertTrue(idleUntil { model.ottHomeMediaList.value != null })
        return model.ottHomeMediaList.value!!
    }

    @Test
    fun ottHomeHasLanguagesThirdAndTenGenresSixth() {
        val sections = ottHome(mapOf())
        assertEquals(listOf("New releases", "Popular", "Languages", "Action", "Comedy", "Genres"), sections.take(6).map { it.title })
        assertEquals(12, sections.size)
        assertEquals(listOf("en", "pt", "es"), sections[2].contentFilters!!.map { it.value })
        assertEquals(10, sections[5].genresFilters!!.size)
        assertEquals("0-New releases", sections[0].id)
    }

    @Test
    fun fewSectionsGetLanguagesAppendedAndNoGenres() {
        // With a limit of 2, only two rows come back; Languages still follows them, and no Genres
        // section is added.
        assertEquals(listOf("New releases", "Popular", "Languages"), ottHome(mapOf("limit" to "2")).map { it.title })
    }
}
