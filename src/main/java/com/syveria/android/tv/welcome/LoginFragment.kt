/*
 * Presents the TV app's sign-in form and sends the entered credentials to the OMS login endpoint.
 * onViewCreated fills and configures the form from stored keys, the active CAS module and the
 * sign-in method. Once any required content-language choice is made, it may hand off to the
 * QR-code login. The login button runs onLoginPressed, which checks the fields (and, in test
 * releases, the server address), builds a LoginRequest and passes it to performDeviceLogin. That
 * method's Retrofit callback either stores the token and starts initial synchronization, or shows
 * an error, a device-limit dialog or an app-update screen.
 */
package com.syveria.android.tv.welcome

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppLoginMethod
import com.syveria.android.sdk.configuration.CasModule
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.listeners.SharedListener
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.openWebUrl
import com.syveria.android.sdk.toGson
import com.syveria.android.sdk.utils.CasHelper
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.LoginFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import com.syveria.android.tv.fragment.more.ContentLanguagePreferenceDialog
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginFragment : BaseFragment() {
    /**
     * Set in onCreateView; the asynchronous callbacks below read it through _binding?. so they
     * skip UI updates when no view is attached, while binding would throw.
     */
    private var _binding: LoginFragmentBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LoginFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Tells BaseFragment that this screen shows no navigation bar.
     */
    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The version label is built from the stored build version, and the signature line shows
        // the stored value read from SYVERIA_ETH_MAC_ADDRESS.
        binding.textVersion.text = getString(R.string.common_version_build, StoreKey.BUILD_VERSION.asString())
        binding.textSignature.text = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
        binding.btnNetworkSettings.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        // Ensure that the icon is horizontally centered
        if (CasApplication.context.properties().casModule == CasModule.ICONPLAY) {
            (binding.imageView.layoutParams as? LinearLayout.LayoutParams)?.gravity = Gravity.CENTER_HORIZONTAL
        }

        // Auto fill in development environment
        if (SharedManager.local.isTestRelease()) {
            // Test releases reveal the server field, prefilled with the current OMS base URL; the
            // login_id and login_password properties prefill the form, and the nullable casts turn
            // a missing password entry into null.
            binding.inputServer.setText(StoreKey.OMS_BASE_URL.asString())
            binding.authServerAddressLayout.isGone = false
            if (SharedManager.local.properties.containsKey("login_id")) {
                binding.inputCustomerID.setText(SharedManager.local.properties["login_id"] as CharSequence?)
                binding.inputPassword.setText(SharedManager.local.properties["login_password"] as CharSequence?)
            }
        }
        // The mobile method gets the mobile-number label; the username method also replaces the
        // hint text; every other method, email included, falls back to the customer-id label.
        when (SharedManager.local.authSignInMethod) {
            AppLoginMethod.LOGIN_MOBILE_PASSWORD -> {
                binding.textCustomer.text = getString(R.string.auth_customer_mobile_no)
            }
            AppLoginMethod.LOGIN_USERNAME_PASSWORD -> {
                binding.loginHi.text = getString(R.string.auth_login_hint)
                binding.textCustomer.text = getString(R.string.auth_customer_id)
            }
            else -> {
                binding.textCustomer.text = getString(R.string.auth_customer_id)
            }
        }
        binding.btnLogin.setOnClickListener {
            onLoginPressed()
        }

        binding.btnLocale.setOnClickListener {
            // Titles and values are paired by index, so both arrays must have the same length and
            // order; picking the second title stores values[1] as the locale before the cache is
            // reset and the locale applied.
            val titles = resources.getStringArray(R.array.prefs_languages_title)
            val values = resources.getStringArray(R.array.prefs_languages_values)
            showDialog(getString(R.string.prefs_location), "Choose app locale language.", titles.indices
                .map { OptionListItem(titles[it], titles[it]) }) { index ->
                // store the selected app locale
                StoreKey.PREFS_LANGUAGE_LOCALE.putString(values[index])
                // clean-up cached values
                SharedManager.cache.resetCache()
                // update app locale
                updateAppLocale()
            }
        }
        binding.btnPasswordVisible.setOnClickListener {
            // A non-null transformation means the password is masked; clearing it reveals the text
            // and switches to the eye_off icon, and the else branch masks it again.
            if (binding.inputPassword.transformationMethod != null) {
                binding.inputPassword.transformationMethod = null
                binding.btnPasswordVisible.setIconResource(R.drawable.eye_off)
            } else {
                binding.inputPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                binding.btnPasswordVisible.setIconResource(R.drawable.eye)
            }
        }
        binding.btnForgotPassword.setOnClickListener {
            findNavController().navigate(com.syveria.android.tv.R.id.nav_forgot_password)
        }

        // The MAXTV module always gets the web sign-up link, whatever authSignupEnabled says;
        // other modules show the in-app sign-up flow only when that flag is set, and otherwise the
        // button is hidden.
        if (CasApplication.context.properties().casModule == CasModule.MAXTV) {
            binding.btnSignUp.isVisible = true
            binding.btnSignUp.setOnClickListener {
                context?.also {
                    openWebUrl(it, "http://signup.example/register")
                }
            }
        } else if (CasApplication.context.properties().authSignupEnabled) {
            binding.btnSignUp.isVisible = true
            binding.btnSignUp.setOnClickListener {
                findNavController().navigate(com.syveria.android.tv.R.id.nav_auth_mobile_email)
            }
        } else {
            binding.btnSignUp.isGone = true
        }

        // Shows a logout_message passed in the fragment arguments; with no arguments or no such
        // key, null is passed.
        apiErrorMessage(binding.textError, arguments?.getString("logout_message"))
        // The QR-code check runs only after awaitLanguageFilters calls back, so a required
        // language choice always comes first.
        awaitLanguageFilters {
            if (SharedManager.local.properties.containsKey("login_qrcode")) {
                // Hide this fragment view layout
                binding.root.isGone = true

                // The coroutine is tied to the fragment's lifecycle scope; the QR-code dialog is
                // shown right after launching, without waiting for openLoginQrCode to finish.
                lifecycleScope.launch {
                    openLoginQrCode(binding.root)
                }
                LoginQRCodeFragment().show(childFragmentManager, "LoginQRCodeFragment")
            }
        }
    }

    /**
     * Calls back at once unless strict language filtering is on and no content languages are
     * stored. In that case it shows a non-cancelable dialog that dismisses itself and then calls
     * back on the first selection. Either way, the callback runs after a language set exists.
     */
    private fun awaitLanguageFilters(callback: SharedListener) {
        if (CasApplication.context.properties().strictLanguageFilter &&
            StoreKey.PREFS_CONTENT_LANGUAGES.asString().isEmpty()) {
            val filterDialog = ContentLanguagePreferenceDialog()
            filterDialog.isCancelable = false
            filterDialog.setSelectionListener {
                filterDialog.dismiss()
                callback.onComplete()
            }
            filterDialog.show(childFragmentManager, "ContentLanguagePreferenceDialog")
        } else {
            callback.onComplete()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both the instance and its views module are null-checked before a view named Login is
        // started, and this happens each time the fragment resumes.
        if (Countly.sharedInstance() != null && Countly.sharedInstance().views() != null) {
            Countly.sharedInstance().views().startAutoStoppedView("Login")
        }
    }

    /**
     * Checks run in order and the first failure shows its message and returns without sending
     * anything. The server URL is saved and the service reinitialized even when a later credential
     * check fails. toInt() throws NumberFormatException if the stored build version code is not an
     * integer.
     */
    private fun onLoginPressed() {
        // Check OMS base url then update OMS api service
        if (SharedManager.local.isTestRelease()) {
            // The pattern is checked against the trimmed text, as it is stored.
            if (!Patterns.WEB_URL.matcher(binding.inputServer.text.toString().trim()).matches()) {
                _binding?.textError?.apply {
                    apiErrorMessage(this, getString(R.string.auth_server_address_incorrect))
                }
                return
            }
            var omsUrl = binding.inputServer.text.toString().trim()
            if (!omsUrl.endsWith("/")) {
                omsUrl += "/"
            }
            StoreKey.OMS_BASE_URL.putString(omsUrl)
            OmsManager.reinitService()
        }
        // Check customer id value
        if (binding.inputCustomerID.textString().isEmpty()) {
            // The missing-identifier message follows the sign-in method, with a combined
            // email-or-mobile message for any other method.
            when (SharedManager.local.authSignInMethod) {
                AppLoginMethod.LOGIN_MOBILE_PASSWORD -> {
                    _binding?.textError?.apply {
                        apiErrorMessage(this, getString(R.string.auth_mobile_required))
                    }
                }
                AppLoginMethod.LOGIN_EMAIL_PASSWORD -> {
                    _binding?.textError?.apply {
                        apiErrorMessage(this, getString(R.string.auth_email_required))
                    }
                }
                AppLoginMethod.LOGIN_USERNAME_PASSWORD -> {
                    _binding?.textError?.apply {
                        apiErrorMessage(this, getString(R.string.auth_customer_id_required))
                    }
                }
                else -> {
                    _binding?.textError?.apply {
                        apiErrorMessage(this, getString(R.string.auth_customer_email_or_mobile_required))
                    }
                }
            }
        } else if (binding.inputPassword.textString().isEmpty()) {
            _binding?.textError?.apply {
                apiErrorMessage(this, getString(R.string.auth_password_required))
            }
        } else {
            // build the login request
            val loginRequest = LoginRequest(StoreKey.SYVERIA_DEVICE_ID.asString(),
                "IPTV", StoreKey.BUILD_VERSION_CODE.asString().toInt(), StoreKey.BUILD_VERSION.asString(),
                password = binding.inputPassword.textString(),
                title = requireContext().deviceModel())
            // Only one identifier field is filled, chosen by the sign-in method, so the request
            // carries mobile, email, username or the generic identifier.
            when (SharedManager.local.authSignInMethod) {
                AppLoginMethod.LOGIN_MOBILE_PASSWORD -> loginRequest.mobile = binding.inputCustomerID.text.toString()
                AppLoginMethod.LOGIN_EMAIL_PASSWORD -> loginRequest.email = binding.inputCustomerID.text.toString()
                AppLoginMethod.LOGIN_USERNAME_PASSWORD -> loginRequest.username = binding.inputCustomerID.text.toString()
                else -> loginRequest.identifier = binding.inputCustomerID.text.toString()
            }
            performDeviceLogin(loginRequest)
        }
    }

    /**
     * CAS OMS: Performs device login
     */
    private fun performDeviceLogin(loginRequest: LoginRequest) {
        // The button enters its loading state and any old error is cleared before the request.
        // Only failure paths turn loading off, so after a successful login the button stays busy
        // while synchronization runs.
        binding.btnLogin.apply {
            setLoading(this, true)
        }
        binding.textError.apply {
            apiErrorMessage(this, null)
        }
        OmsManager.authLogin(loginRequest, object : Callback<AuthResponse> {
            override fun onResponse(
                call: Call<AuthResponse>,
                response: Response<AuthResponse>
            ) {
                val body = response.body()
                // isSuccessful covers HTTP 2xx codes; the body may still be null, in which case
                // neither branch below runs.
                if (response.isSuccessful) {
                    // Log event with email
                    if (Countly.sharedInstance() != null && Countly.sharedInstance().events() != null) {
                        Countly.sharedInstance().events().recordEvent("Login",
                            mapOf("method" to "email", "result" to "success"))
                    }
                    // The access token is stored first, then the auth data if present, and only
                    // then does initial synchronization start. It reports progress to a listener
                    // holding this fragment.
                    if (body?.accessToken != null) {
                        StoreKey.AUTH_ACCESS_TOKEN.putString(body.accessToken)
                        if (body.auth != null) {
                            SharedManager.onAuthorized(body.auth)
                        }
                        // perform initial synchronization between app and backend
                        SharedManager.initialSynchronization(InitialSyncProgressListener(this@LoginFragment))
                    } else if (body?.otpCodeToken != null) {
                        // OTP verification is not handled
                    }
                } else {
                    // Log event with email
                    if (Countly.sharedInstance() != null && Countly.sharedInstance().events() != null) {
                        Countly.sharedInstance().events().recordEvent("Login",
                            mapOf("method" to "email", "result" to "fail"))
                    }
                    // Failed logins are recorded before the button leaves its loading state and
                    // the server message is shown.
                    _binding?.btnLogin?.apply {
                        setLoading(this, false)
                    }
                    // Extract error information body
                    val errorBody = response.errorBody()?.string()
                    // The error body is read into a string once because an OkHttp response body
                    // can be consumed only once. The same string is parsed both as an API error
                    // here and as raw JSON below.
                    val extractError = errorBody?.toApiError(response.code())
                    _binding?.textError?.apply {
                        apiErrorMessage(this, extractError?.message)
                    }
                    // On the device-limit code the device list comes from data.devices; if it
                    // cannot be parsed, only the message is shown. A positive dialog result
                    // retries the same request, which sets loading again.
                    if (extractError?.errorCode == ErrorCodes.ERROR_DEVICE_LIMIT.code) {
                        // initialize device list
                        val devices = CasHelper()
                            .toLinkDevices(extractError.data?.getAsJsonArray("devices")?.toString())
                        if (devices != null) {
                            val dialog = DevicesDialogFragment()
                            dialog.callbackListener {
                                if (it) {
                                    performDeviceLogin(loginRequest)
                                }
                            }
                            dialog.arguments = Bundle().apply {
                                putString("username", extractError.data?.get("username")?.asString)
                                putString("title", "Device Limit")
                                putString("message", extractError.message)
                                putParcelableArrayList("devices", ArrayList(devices))
                            }
                            dialog.show(childFragmentManager, "DevicesDialogFragment")
                        }
                    } else {
                        // Any other error is checked for an app_update object. When present, the
                        // app navigates to the update screen with its download URL and the error's
                        // title and message, popping the back stack up to and including
                        // nav_loading.
                        val requestError = errorBody?.toGson()
                        val appUpdate = requestError?.get("app_update")?.asJsonObject
                        if (appUpdate != null) {
                            findNavController().navigate(com.syveria.android.tv.R.id.nav_app_update, Bundle().apply {
                                putString("download_url", appUpdate["download_url"].asString)
                                putString("title", requestError["title"].asString)
                                putString("description", requestError["message"].asString)
                            }, NavOptions.Builder().setLaunchSingleTop(true)
                                .setPopUpTo(com.syveria.android.tv.R.id.nav_loading, true, false).build(), null)
                        }
                    }
                }
            }
            // Called when no HTTP response arrives. It prints the stack trace, ends the loading
            // state and shows the generic internet error instead of any server message.
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                t.printStackTrace()
                _binding?.btnLogin?.apply {
                    setLoading(this, false)
                }
                _binding?.textError?.apply {
                    apiErrorMessage(this, getString(R.string.common_error_internet))
                }
            }
        })
    }
}
