/*
 * Loads and cancels the account's recording schedules through a CatchupApiRepository whose
 * Retrofit service points at the catch-up url in SharedManager's OMS configuration. Factory builds
 * a new service and repository on each create. A load publishes its results to recordingsResponse,
 * while a cancel answers its callback.
 */
package com.syveria.android.sdk.catchup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OkHttpClientManager
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.viewmodel.repository.CatchupApiRepository
import com.syveria.android.sdk.viewmodel.repository.CatchupApiService
import java.util.Date
import kotlinx.coroutines.launch
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Recording schedules of the signed-in account from the catch-up API the OMS configuration names.
 */
class CatchupRecordingViewModel(type: CatchupRecordingType, private val repository: CatchupApiRepository) : ViewModel() {

    /**
     * Set through value from viewModelScope coroutines, which run on the main thread as
     * LiveData.setValue requires.
     */
    private val _recordingsResponse = MutableLiveData<APIResponse<List<EpgProgrammeRecording>>>()
    val recordingsResponse: LiveData<APIResponse<List<EpgProgrammeRecording>>> = _recordingsResponse

    init {
        // SCHEDULE is the only type, so every instance starts fetching as soon as it is created.
        if (type == CatchupRecordingType.SCHEDULE) fetchRecordingSchedule()
    }

    fun fetchRecordingSchedule() {
        viewModelScope.launch {
            // An empty query map is sent. A null flow leaves the LiveData unset, and each emission
            // replaces the previous value.
            repository.recordingSchedules(mapOf())?.collect { _recordingsResponse.value = it }
        }
    }

    /**
     * Deletes the schedule; [callback] gets the server's answer, or its error message when refused.
     */
    fun cancelRecordingSchedule(ulid: String, callback: (BaseResponse) -> Unit) {
        viewModelScope.launch {
            repository.recordingScheduleDelete(ulid, mapOf())?.collect {
                // Loading emissions are skipped. A refusal becomes the API error's message built
                // from its body and code, and a thrown call becomes the exception's message, each
                // wrapped in a BaseResponse.
                when (it) {
                    is APIResponse.Success -> callback(it.data)
                    is APIResponse.Failure -> callback(BaseResponse(it.message?.toApiError(it.code)?.message))
                    is APIResponse.Exception -> callback(BaseResponse(it.throwable.message))
                    APIResponse.Loading -> Unit
                }
            }
        }
    }

    class Factory(private val type: CatchupRecordingType) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CatchupRecordingViewModel(type, CatchupApiRepository(catchupApiService())) as T
    }
}

/**
 * The catch-up API on the configuration's `catchupOms.apiUrl`; null when there is none.
 */
fun catchupApiService(): CatchupApiService? = SharedManager.safeOmsConfiguration()?.catchupOms?.apiUrl?.let {
    // The Date adapter is added before the reflective Kotlin factory, so it reads the dates.
    // Retrofit rejects a base url whose path lacks a trailing slash.
    val moshi = Moshi.Builder().add(Date::class.java, MoshiDateAdapterFactory()).add(KotlinJsonAdapterFactory()).build()
    Retrofit.Builder()
        .baseUrl(it)
        .client(OkHttpClientManager.okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(CatchupApiService::class.java)
}
