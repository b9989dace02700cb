/*
 * A screen that asks the OMS to handle a forgotten password for the typed customer id. A click on
 * submit puts the button in its loading state and sends the request; success, an HTTP error and a
 * network failure all end in show, which stops the loading and writes the message to the error
 * text.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.fragment.BaseFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Forgot password: sends the customer id to the OMS and shows its answer or its refusal.
 */
class ForgotPasswordFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.forgot_password_fragment, container, false)

    override fun hasNavigationBar() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val button = view.findViewById<Button>(R.id.btnSubmit)
        button.setOnClickListener {
            // Loading is switched on before the call, and only show turns it off again.
            setLoading(button, true)
            OmsManager.authForgotPassword(view.findViewById<EditText>(R.id.inputCustomerID).textString(),
                object : Callback<BaseResponse> {
                    // On success the message of the body is shown; on an HTTP error the error body
                    // is parsed with toApiError and the status code, and its message is shown. Any
                    // null along either chain passes null on to apiErrorMessage.
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) = show(
                        if (response.isSuccessful) response.body()?.message
                        else response.errorBody()?.string()?.toApiError(response.code())?.message)

                    // With no answer at all, a fixed connection error is shown.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) =
                        show(getString(R.string.common_error_internet))
                })
        }
    }

    private fun show(message: String?) {
        // An answer that arrives after the view is gone is dropped.
        val view = view ?: return
        setLoading(view.findViewById(R.id.btnSubmit), false)
        apiErrorMessage(view.findViewById<TextView>(R.id.textError), message)
    }
}
