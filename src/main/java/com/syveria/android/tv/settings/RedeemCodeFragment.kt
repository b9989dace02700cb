/*
 * On each press, sends the trimmed text of the code field to the OMS voucher redeem call and
 * writes the answer into the result text. That is the body's message on success, the parsed API
 * error message otherwise, and a fixed network error on failure.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.tv.R
import com.syveria.android.tv.fragment.BaseFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Voucher redeem (`nav_redeem_code`): one code field, one button; the server's answer is shown.
 */
class RedeemCodeFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.redeem_code_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val result = view.findViewById<TextView>(R.id.textRedeemResult)
        view.findViewById<View>(R.id.btnRedeem).setOnClickListener {
            // The field is read at press time and trimmed so surrounding spaces are not sent; an
            // empty field is still sent.
            val code = view.findViewById<EditText>(R.id.inputVoucherCode).text.toString().trim()
            OmsManager.voucherRedeem(code, object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    // A missing body, or an error body that cannot be parsed, leaves the result
                    // text empty.
                    result.text = if (response.isSuccessful) response.body()?.message
                    else response.errorBody()?.string()?.toApiError(response.code())?.message
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    result.text = getString(R.string.common_error_internet)
                }
            })
        }
    }

    override fun hasNavigationBar() = true
}
