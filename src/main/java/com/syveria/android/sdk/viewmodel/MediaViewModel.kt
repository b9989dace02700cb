/*
 * Loads media data through the repository held in its params and exposes the results as LiveData.
 * At construction, the pipe-separated preFetch string chooses which loads start. Each load
 * launches a coroutine in viewModelScope that collects a repository flow and writes emitted values
 * to a private MutableLiveData; flow errors are printed and dropped. The OTT home load builds
 * sections from a recommendation response, then waits on chained filter and genre requests to
 * insert fixed Languages and Genres sections before publishing. Factory hands the same params to
 * every instance it creates.
 */
package com.syveria.android.sdk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.common.SectionListItem
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * args supplies the repository, the preFetch string read in init, and the request sent by
 * fetchOttHomeMedia.
 */
class MediaViewModel(private val args: MediaViewModelParams) : ViewModel() {

    /**
     * Shared by fetchGenres and fetchAdultGenres, so whichever collects last sets the value
     * observers see.
     */
    private val _genres: MutableLiveData<APIResponse<List<MediaGenre>>> = MutableLiveData()
    val genres: LiveData<APIResponse<List<MediaGenre>>> = _genres

    /**
     * Written only by filters(); callbackFilters passes its result to the callback and leaves this
     * untouched.
     */
    private val _filers: MutableLiveData<APIResponse<FilterResponse>> = MutableLiveData()
    val filers: LiveData<APIResponse<FilterResponse>> = _filers

    private val _recommendation: MutableLiveData<APIResponse<MediaDataResponse>> =
        MutableLiveData()
    val recommendation: LiveData<APIResponse<MediaDataResponse>> = _recommendation

    /**
     * Written only after a Success from the recommendation request; other responses leave the
     * previous value.
     */
    private val _ottHomeMediaList: MutableLiveData<List<SectionListItem>> = MutableLiveData()
    val ottHomeMediaList: LiveData<List<SectionListItem>> = _ottHomeMediaList

    /**
     * Tokens must match whole, so "genres|home-ott" starts fetchGenres and fetchOttHomeMedia,
     * while "genre" starts nothing. Launches follow line order, but their results can arrive in
     * any order.
     */
    init {
        if (args.preFetch.split("|").contains("filters")) filters()
        if (args.preFetch.split("|").contains("genres")) fetchGenres()
        if (args.preFetch.split("|").contains("hello")) hello()
        if (args.preFetch.split("|").contains("home-ott")) fetchOttHomeMedia()
    }

    private fun filters() {
        // Every emitted APIResponse is stored as it is, including non-success states.
        viewModelScope.launch {
            args.repository.filters(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect { _filers.value = it }
        }
    }

    private fun fetchGenres() {
        viewModelScope.launch {
            args.repository.genres(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect { _genres.value = it }
        }
    }

    /**
     * Writes the same _genres as fetchGenres, but asks the repository only for genres tagged
     * adult.
     */
    fun fetchAdultGenres() {
        viewModelScope.launch {
            args.repository.genres(mapOf("tags" to "adult"))
                .catch { e -> e.printStackTrace() }
                .collect { _genres.value = it }
        }
    }

    fun fetchOttHomeMedia() {
        viewModelScope.launch {
            args.repository.recommendation(
                args.request
            )
                .catch { e -> e.printStackTrace() }
                .collect {
                    when (it) {
                        is APIResponse.Success -> {
                            // The id joins index and title, so repeated titles stay distinct:
                            // index 0 with title "Drama" gives "0-Drama". more is true when a
                            // section holds 10 or more items. A null collection gives an empty
                            // list.
                            var list: MutableList<SectionListItem> = it.data.collection?.mapIndexed { index, model ->
                                SectionListItem(
                                    id = "$index-${model.title}",
                                    title = model.title,
                                    content = model.list,
                                    more = (model.list.size >= 10),
                                    genre = model.genre,
                                    category = model.category
                                )
                            }?.toMutableList() ?: mutableListOf()

                            // Only a non-empty list triggers the extra requests; an empty one is
                            // published at once. If either request never yields Success, nothing
                            // is published.
                            if (list.isNotEmpty()) {

                                // The genres request starts only after filters returns Success.
                                // Languages whose name contains "???" are dropped, and takeIf
                                // turns an empty result into null, so no Languages section is
                                // added.
                                callbackFilters { filterResponse ->
                                    callbackGenres { genresList ->
                                        val languageItems =
                                            filterResponse.languages
                                                ?.filter { !it.name.contains("???") }
                                                ?.map { NameValueModel(it.name, it.code) }
                                                ?.takeIf { it.isNotEmpty() }

                                        // adding fixed list [Languages]
                                        if (
                                            languageItems != null &&
                                            CasApplication.context.properties().mediaLanguageFilters
                                        )
                                            // With more than 2 sections, Languages goes in as the
                                            // third; with 1 or 2, it is appended at the end.
                                            if (list.size > 2) list.add(
                                                2,
                                                SectionListItem(
                                                    id = "media-languages",
                                                    title = "Languages",
                                                    contentFilters = languageItems
                                                )
                                            )
                                            else list.add(
                                                SectionListItem(
                                                    id = "media-languages",
                                                    title = "Languages",
                                                    contentFilters = languageItems
                                                )
                                            )

                                        // adding fixed list [Genres]
                                        if (
                                            CasApplication.context.properties().mediaGenreFilters &&
                                            list.size > 5
                                        )
                                            // The size check counts any Languages section already
                                            // inserted. Genres goes in as the sixth section and
                                            // carries at most the first 10 genres.
                                            list.add(
                                                5, SectionListItem(
                                                    id = "media-genres",
                                                    title = "Genres",
                                                    genresFilters = genresList.take(10)
                                                )
                                            )
                                        _ottHomeMediaList.value = list
                                    }
                                }

                            } else _ottHomeMediaList.value = list

                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * Emitted values are discarded; collecting only makes the request run.
     */
    private fun hello() {
        viewModelScope.launch {
            args.repository.hello(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect { }
        }
    }

    /**
     * The callback runs only on Success; other states and errors reach the caller as no call at
     * all.
     */
    internal fun callbackGenres(callback: SharedCallback<List<MediaGenre>>) {
        viewModelScope.launch {
            args.repository.genres(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect {
                    when (it) {
                        is APIResponse.Success -> callback.onCallback(it.data)
                        else -> {}
                    }
                }
        }
    }

    internal fun callbackFilters(callback: SharedCallback<FilterResponse>) {
        viewModelScope.launch {
            args.repository.filters(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect {
                    when (it) {
                        is APIResponse.Success -> callback.onCallback(it.data)
                        else -> {}
                    }
                }
        }
    }

    /**
     * create ignores modelClass and always returns a new MediaViewModel built from the same args,
     * cast unchecked to T.
     */
    class Factory(private val args: MediaViewModelParams) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MediaViewModel(args) as T
        }
    }
}
