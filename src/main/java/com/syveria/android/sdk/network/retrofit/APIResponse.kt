package com.syveria.android.sdk.network.retrofit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.Call

/**
 * State of one API call as a flow emits it: [Loading] first, then one of the others.
 */
sealed class APIResponse<out T> {
    object Loading : APIResponse<Nothing>()

    data class Success<T>(val data: T) : APIResponse<T>()

    /**
     * The server answered with an error status; [message] is its error body, or the status message.
     */
    data class Failure(val code: Int, val message: String?) : APIResponse<Nothing>()

    /**
     * No answer: the request failed before a response arrived.
     */
    data class Exception(val throwable: Throwable) : APIResponse<Nothing>()
}

/**
 * Runs the call on the IO dispatcher and emits [APIResponse.Loading], then its outcome.
 */
fun <T> Call<T>.toFlow(): Flow<APIResponse<T>> = flow {
    emit(APIResponse.Loading)
    val result = try {
        val response = execute()
        val body = response.body()
        if (response.isSuccessful && body != null) APIResponse.Success(body)
        else APIResponse.Failure(response.code(), response.errorBody()?.string() ?: response.message())
    } catch (e: java.lang.Exception) {
        APIResponse.Exception(e)
    }
    emit(result)
}.flowOn(Dispatchers.IO)
