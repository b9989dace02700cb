package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import timber.log.Timber
import www.sanju.motiontoast.MotionToast
import www.sanju.motiontoast.MotionToastStyle

/**
 * Provides base implementation setup of [Fragment]s inside the content section.
 */
abstract class BaseFragment : Fragment(), MenuFocusOutListener, RemoteKeyListener {

    //region Lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Checks and manage navigation bar and remote key listener based on fragments behavior.
     */
    override fun onResume() {
        super.onResume()
        // The navigation bar is re-applied on every resume, so returning to this fragment restores
        // its own show or hide choice.
        parentActivity()?.apply {
            if (this@BaseFragment.hasNavigationBar()) showNavigationBar() else hideNavigationBar()
        }
        // Key events are received only while resumed; onPause removes this same listener.
        parentActivity()?.addRemoteKeyListener(this)
    }

    /**
     * Removes listeners on paused state
     */
    override fun onPause() {
        super.onPause()
        parentActivity()?.removeRemoteKeyListener(this)
    }

    /**
     * View is being rendered fully on specific Fragment.
     */
    fun onViewRendered() = Unit

    /**
     * Navigation bar manage can be done through this method. Method [hasNavigationBar] is implemented in fragments to show/hide
     * navigation bar based on desired accessibility.
     */
    abstract fun hasNavigationBar(): Boolean

    /**
     * Called when focus form menu bar is out.
     *
     * @see [MenuFocusOutListener.onFocusOutListener]
     */
    override fun onFocusOutListener() = openNavigationBar()
    //endregion

    /**
     * Provides instance of [HomeActivity] from fragment See [openNavigationBar].
     */
    fun parentActivity(): HomeActivity? = (activity as? HomeActivity)

    /**
     * Opens navigation bar.
     */
    fun openNavigationBar() {
        parentActivity()?.openNavigationBar()
    }

    /**
     * Update application's locale based fragments.
     */
    fun updateAppLocale() {
        parentActivity()?.updateAppLocale()
    }

    /**
     * Opens channel play for the given [EpgChannel].
     */
    fun openChannelPlay(channel: EpgChannel, bundle: Bundle = Bundle()) {
        parentActivity()?.openChannelPlay(channel, bundle)
    }

    open fun fragmentFocusRedirect() {
    }

    fun onCasMessageReceived() {
    }

    open fun onCasAdModelReceived() {
    }

    fun postNotification(message: String) {
    }

    fun fragmentFocusExit() {
    }

    override fun fragmentFocusEnter() {
    }

    open fun ecoModeEnter() = Unit
    open fun ecoModeExit() = Unit

    /**
     * Whether the fingerprint lock is active.
     */
    fun isFingerLocked() = parentActivity()?.run { isFingerLocked() } ?: false

    /**
     * A null url clears the bitmap and hides the view, but INVISIBLE keeps its layout space; the
     * log line prints null in that case.
     */
    fun ImageView.backdropImageView(url: String?) {
        Timber.v(url?.let { videoStorageUrl(it) })
        if (url == null) {
            setImageBitmap(null)
            visibility = View.INVISIBLE
            return
        }
        loadNetworkImage(videoStorageUrl(url))
        visibility = View.VISIBLE
    }

    /**
     * Fading only acts on a visible view, and showing fades in only from fully transparent, e.g.
     * alpha 0 goes to 0.5 over 500 ms.
     */
    fun ImageView.toggleBackdropImageView(hide: Boolean) {
        if (visibility != View.VISIBLE) return
        if (!hide) {
            if (alpha > 0) return
            animate().setDuration(500).alpha(0.5f).start()
        } else {
            if (alpha == 0f) return
            animate().setDuration(500).alpha(0f).start()
        }
    }

    /**
     * Returns true for every key code, even when the event is null, unless a subclass overrides
     * it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = true

    fun showDialog(
        title: String,
        message: String,
        items: List<OptionListItem>,
        callback: SharedCallback<Int>
    ) {
        val dialog = OptionDialogFragment()
        dialog.arguments = Bundle().apply {
            putSerializable(
                "type",
                OptionDialogType.CONFIRM
            )
            putString("title", title)
            putString("message", message)
            putParcelableArrayList(
                "options",
                items.toCollection(ArrayList())
            )
        }
        dialog.setSelectionListener(callback)
        // The dialog is dismissed before the selected index is passed to the caller.
        dialog.setSelectionListener {
            dialog.dismiss()
            callback.onCallback(it)
        }
        // Using the child manager ties the dialog to this fragment's lifecycle.
        dialog.show(childFragmentManager, "OptionDialog")
    }

    /**
     * Shows information notification on bottom of screen
     */
    fun notificationBottom(title: String, message: String) {
        // The toast is shown only when hosted by HomeActivity and stays for 10000 ms, i.e. 10
        // seconds.
        parentActivity()?.apply {
            MotionToast.darkColorToast(
                this,
                title,
                message,
                MotionToastStyle.INFO,
                Gravity.BOTTOM,
                10000L,
                ResourcesCompat.getFont(this, R.font.black)
            )
        }
    }
}
