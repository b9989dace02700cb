package com.syveria.android.tv.welcome

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R

/**
 * Outcome of the initial synchronization started by [LoginFragment] after a successful login.
 * Success opens the home screen (the first section of the navigation bar) with an empty back
 * stack; an error is shown on the login screen and its button stops loading. Both run on the main
 * thread, and do nothing once the login screen is gone.
 */
class InitialSyncProgressListener(private val fragment: LoginFragment) : ProgressListener {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onTaskComplete() {
        mainHandler.post {
            if (!fragment.isAdded) return@post
            fragment.findNavController().navigate(
                R.id.nav_home_football, null,
                NavOptions.Builder().setPopUpTo(R.id.tv_navigation_root, true).build()
            )
        }
    }

    override fun onError(throwable: Throwable) {
        mainHandler.post {
            val view = fragment.view ?: return@post
            view.findViewById<MaterialButton>(R.id.btnLogin)?.let { setLoading(it, false) }
            view.findViewById<TextView>(R.id.textError)?.let {
                apiErrorMessage(it, throwable.message ?: fragment.getString(R.string.common_error_internet))
            }
        }
    }
}
