/*
 * Shows an information screen with build details, contact details from the app configuration, the
 * account name and device MAC address, plus a button that starts an update check. The view binding
 * exists only between onCreateView and onDestroyView, so every access to it is nullable. Focus
 * goes to the update button when the host enters or redirects focus into the fragment, unless the
 * NAVIGATION_HOT_RELOAD argument is present. The update check first asks the TV application to run
 * a store update request and falls back to a server version check for status codes it does not
 * match.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.loadGlideUrl
import com.syveria.android.sdk.extentions.loadNetworkImage
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.FragmentInfoBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeBack
import com.syveria.android.tv.keycodeDpadDown
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.resources.R

class InfoFragment : BaseFragment() {
    /**
     * Null outside the view lifecycle; cleared in onDestroyView so the fragment does not keep the
     * destroyed view hierarchy.
     */
    var binding: FragmentInfoBinding? = null

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun fragmentFocusRedirect() {
        // Removing the flag means a redirect always focuses the button, and later enter calls do
        // too, whereas fragmentFocusEnter alone leaves focus untouched while the flag is present.
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            binding?.btnCheckForUpdate?.requestFocus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentInfoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.btnCheckForUpdate?.setOnClickListener {
            checkForUpdate()
        }
        // Left and Back hand focus out through onFocusOutListener; Right and Down are consumed
        // with no action so focus cannot leave the button in those directions; every other key
        // returns false and keeps default handling.
        binding?.btnCheckForUpdate?.setOnKeyListener { _, _, event ->
            return@setOnKeyListener if (keycodeLeftDpad(event) || keycodeBack(event)) {
                onFocusOutListener()
                true
            } else if (keycodeRightDpad(event) || keycodeDpadDown(event)) {
                true
            } else {
                false
            }
        }
        binding?.textVersion?.text = getString(R.string.common_version_build, StoreKey.BUILD_VERSION.asString())
        binding?.textBuildTime?.text = getString(R.string.common_build_time, StoreKey.BUILD_DATE_TIME.asString())
        // When the configuration or one of its fields is missing, null is passed as the format
        // argument.
        binding?.textWebSite?.text = getString(R.string.info_website, CasApplication.getContext().getAppConfiguration()?.meta?.info?.website)
        binding?.textInstagram?.text = getString(R.string.info_instagram, CasApplication.getContext().getAppConfiguration()?.meta?.info?.instagram)
        binding?.textEmail?.text = getString(R.string.info_support_email, CasApplication.getContext().getAppConfiguration()?.meta?.info?.email)
        binding?.textMacAddress?.text = getString(R.string.info_mac_address, StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString())
        binding?.textAccountId?.text = getString(R.string.info_account_id, SharedManager.authAccount()?.username)
        binding?.textWhatsAppSupport?.text = CasApplication.getContext().getAppConfiguration()?.meta?.whatsappSupport?.getLocalizedName()
        // The image URL is passed through omsStorageUrl before loading; nothing is loaded if it is
        // absent.
        CasApplication.getContext().getAppConfiguration()?.meta?.whatsappSupportUrl?.let {
            binding?.whatsappSupportImage?.loadNetworkImage(it.omsStorageUrl())
        }
        (SharedManager.local.properties["info_bg_url"] as String?)?.let { infoBgUrl ->
            val infoBackgroundImageUrl = "${infoBgUrl}&username=${SharedManager.authAccount()?.username}"
            // The background URL gets the account username appended as a query parameter, and the
            // image request carries the stored access token as its authorization header.
            val authHeaderValue = StoreKey.AUTH_ACCESS_TOKEN.asString()
            binding?.backgroundImageView?.loadGlideUrl(infoBackgroundImageUrl, mapOf("authorization" to authHeaderValue))
        }

        // Requests focus once the view is populated, subject to the same hot-reload check.
        performFocusRequest()
    }

    override fun onResume() {
        super.onResume()
        // Records an analytics view named Info each time the fragment resumes.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Info");
    }

    private fun checkForUpdate() {
        // The request bundle sets externalPlayStoreAppUpdate, and the callback receives a status
        // string that the branches below match.
        context?.tvApplication()?.let { tvApplication ->
            (parentActivity() as AppCompatActivity).let { appCompatActivity ->
                tvApplication.processRequest(appCompatActivity, Bundle().apply { putBoolean("externalPlayStoreAppUpdate", true) }) { statusCode ->
                    when (statusCode) {
                        "STORE_UPDATE_SUCCESS" -> {
                        }
                        "STORE_UPDATE_FAILED",
                        "STORE_NO_UPDATE" -> {
                            // A failed store update and no available update show the same message;
                            // a success status changes nothing here.
                            binding?.textAppUpdate?.text = getString(R.string.info_check_update_success)
                        }
                        else -> {
                            // Any other status falls back to a server version check sent with the
                            // build version code, whose result goes to VersionCheckCallback.
                            OmsManager.versionCheck(mapOf("app_version_code" to StoreKey.BUILD_VERSION_CODE.asString()), VersionCheckCallback(this))
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports true so BaseFragment treats this screen as one shown with the navigation bar.
     */
    override fun hasNavigationBar(): Boolean {
        return true
    }
}
