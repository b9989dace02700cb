/*
 * Builds a Retrofit client for the events API and exposes banners, pickable days, leagues and
 * events as LiveData, plus a loading flag. Every request goes through load, which counts calls in
 * flight, enqueues the call and, once it answers or fails, lowers the count and publishes a list.
 * Callbacks are posted to the main looper, so the count and the LiveData values are changed on the
 * main thread. The constructor starts the banner, league and today's events calls at once, and
 * fetchSoccerEvents can run again later with a new filter, cancelling the earlier one.
 */
package com.syveria.android.tv.soccer

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.OkHttpClientManager
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.getEndOfDay
import com.syveria.android.sdk.utils.getStartOfDay
import com.syveria.android.sdk.utils.toUtc
import java.util.Calendar
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import timber.log.Timber

/** [type] "sports" uses the sports API settings, anything else the soccer ones. */
data class SoccerViewModelParams(val type: String?)

interface SoccerService {
    @GET("v1/banners")
    fun banners(): Call<List<SoccerBanner>>

    @GET("v1/leagues")
    fun leagues(): Call<List<SoccerLeague>>

    /** [filter]: datestart, dateend (epoch seconds) and an optional leagueid. */
    @GET("v1/events")
    fun events(@QueryMap filter: Map<String, String>): Call<List<SoccerEvent>>
}

/**
 * Banners, the days to pick (a week around today), leagues ("All" first) and events from the
 * events API: the stored [StoreKey.SOCCER_BASE_URL] when set, else `soccer_base_url` (or
 * `sports_base_url`) of the app's configuration, with its API key in the X-Api-Key header.
 * A failed call gives an empty list.
 */
class SoccerViewModel(params: SoccerViewModelParams) : ViewModel() {
    val banners = MutableLiveData<List<SoccerBanner>>()
    val dates = MutableLiveData<List<SoccerDate>>()
    val leagues = MutableLiveData<List<SoccerLeague>>()
    val events = MutableLiveData<List<SoccerEvent>>()
    private val loading = MutableLiveData(false)
    /**
     * Calls enqueued by load and not yet finished; loading is true while this is above zero.
     */
    private var pending = 0
    /**
     * The latest events call, kept only so that the next fetch can cancel it.
     */
    private var eventsCall: Call<List<SoccerEvent>>? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val service: SoccerService

    init {
        // Any type other than "sports", null included, reads the soccer keys.
        val prefix = if (params.type == "sports") "sports" else "soccer"
        val baseUrl = StoreKey.SOCCER_BASE_URL.asString()
            .ifEmpty { SharedManager.local.properties["${prefix}_base_url"].toString() }
        val apiKey = SharedManager.local.properties["${prefix}_api_key"].toString()
        service = Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(OkHttpClientManager.okHttpClient.newBuilder()
                .addInterceptor { it.proceed(it.request().newBuilder().header("X-Api-Key", apiKey).build()) }
                .build())
            .addConverterFactory(MoshiConverterFactory.create(OmsManager.moshi))
            .callbackExecutor { mainHandler.post(it) }
            .build()
            .create(SoccerService::class.java)
        // Seven days at local midnight: offsets -3 to 3 are added with Calendar, which rolls over
        // month and year ends, and only offset 0 starts selected.
        val today = getStartOfDay(Date())
        dates.value = (-3..3).map { offset ->
            SoccerDate(Calendar.getInstance().apply { time = today; add(Calendar.DAY_OF_YEAR, offset) }.timeInMillis)
                .apply { isSelected = offset == 0 }
        }
        load(service.banners()) { banners.value = it }
        // The "All" entry with id 0 comes first and starts selected; when the call fails, the list
        // holds only that entry.
        load(service.leagues()) { leagues.value = listOf(SoccerLeague(0, "All", true).apply { isSelected = true }) + it }
        // Start and end of today, passed through toUtc and divided by 1000 for epoch seconds;
        // without a leagueid, events of every league are asked for.
        fetchSoccerEvents(mapOf(
            "datestart" to (today.toUtc().time / 1000).toString(),
            "dateend" to (getEndOfDay(today).toUtc().time / 1000).toString()
        ))
    }

    fun isLoading(): LiveData<Boolean> = loading

    /** A newer fetch cancels the one still running. */
    fun fetchSoccerEvents(filter: Map<String, String>) {
        // The cancelled call still reaches done, so pending goes down, but its result is dropped
        // there.
        eventsCall?.cancel()
        eventsCall = service.events(filter).also { call -> load(call) { events.value = it } }
    }

    private fun <T> load(call: Call<List<T>>, onResult: (List<T>) -> Unit) {
        pending++
        loading.value = true
        call.enqueue(object : Callback<List<T>> {
            // body() is null for a non-2xx status, so an HTTP error also ends as an empty list.
            override fun onResponse(call: Call<List<T>>, response: Response<List<T>>) = done(call, response.body())

            override fun onFailure(call: Call<List<T>>, t: Throwable) = done(call, null).also { Timber.w(t) }

            private fun done(call: Call<List<T>>, body: List<T>?) {
                // With two calls in flight, the first to finish leaves pending at 1 and loading
                // true; the second brings it to 0 and loading false.
                loading.value = --pending > 0
                // A cancelled call publishes nothing, so an older events answer cannot overwrite a
                // newer one.
                if (!call.isCanceled) onResult(body ?: emptyList())
            }
        })
    }

    /**
     * Needed because the view model takes params; it returns a SoccerViewModel whatever modelClass
     * is asked for.
     */
    class Factory(private val params: SoccerViewModelParams) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SoccerViewModel(params) as T
    }
}
