/*
 * A Retrofit callback bound to one InfoFragment: each result first checks that the fragment is
 * still added, then writes into its binding or navigates from it. A successful body with an update
 * and a download URL passes the URL, title and message to nav_app_update as arguments. Any other
 * success shows the success string.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.response.VersionCheckResponse
import com.syveria.android.tv.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of the server version check started by [InfoFragment]: a newer version opens App
 * Update with its download; otherwise the outcome is shown under the button.
 */
class VersionCheckCallback(private val fragment: InfoFragment) : Callback<VersionCheckResponse> {

    override fun onResponse(call: Call<VersionCheckResponse>, response: Response<VersionCheckResponse>) {
        // A result that arrives after the fragment has left is dropped, so getString and
        // findNavController are not called on a detached fragment.
        if (!fragment.isAdded) return
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            // The error body is parsed into the API error message; when that yields nothing, the
            // text is cleared.
            fragment.binding?.textAppUpdate?.text =
                response.errorBody()?.string()?.toApiError(response.code())?.message
            return
        }
        // An update without a download URL counts as up to date.
        if (body.updateAvailable && body.downloadUrl != null) {
            fragment.findNavController().navigate(R.id.nav_app_update, Bundle().apply {
                putString("download_url", body.downloadUrl)
                putString("title", body.title)
                putString("description", body.message)
            })
        } else {
            fragment.binding?.textAppUpdate?.text = fragment.getString(R.string.info_check_update_success)
        }
    }

    override fun onFailure(call: Call<VersionCheckResponse>, t: Throwable) {
        if (!fragment.isAdded) return
        fragment.binding?.textAppUpdate?.text = fragment.getString(R.string.common_error_internet)
    }
}
