package com.syveria.android.tv.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R

/**
 * Start destination: Login when no access token is stored, otherwise the initial synchronization
 * and then the home screen (the first section of the navigation bar). A synchronization error is
 * shown and leads to Login. Either way this screen leaves the back stack.
 */
class LoadingFragment : BaseFragment() {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.loading_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted so the navigation happens after this destination is in place.
        view.post {
            if (StoreKey.AUTH_ACCESS_TOKEN.asString().isEmpty()) {
                leaveTo(R.id.nav_login, null)
            } else {
                SharedManager.initialSynchronization(object : ProgressListener {
                    override fun onTaskComplete() {
                        mainHandler.post { leaveTo(R.id.nav_home_football, null) }
                    }

                    override fun onError(throwable: Throwable) {
                        mainHandler.post {
                            val message = throwable.message ?: getString(R.string.common_error_internet)
                            parentActivity()?.showNotification(message)
                            leaveTo(R.id.nav_login, Bundle().apply { putString("logout_message", message) })
                        }
                    }
                })
            }
        }
    }

    private fun leaveTo(destination: Int, args: Bundle?) {
        if (!isAdded) return
        findNavController().navigate(
            destination, args,
            NavOptions.Builder().setPopUpTo(R.id.nav_loading, true).build()
        )
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }
}
