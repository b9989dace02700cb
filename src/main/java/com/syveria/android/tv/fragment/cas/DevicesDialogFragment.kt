/*
 * Builds one button per device from the arguments. Pressing a button disables all of them and asks
 * the OMS to release that device for "username". On success the released flag is set, the callback
 * gets true and the dialog closes. On a server error or a network failure the buttons are enabled
 * again and the message text shows the reason. onDismiss answers false only while no release has
 * succeeded, so a successful release is never followed by a false.
 */
package com.syveria.android.tv.fragment.cas

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.tv.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Device-limit dialog: lists the account's devices (arguments "title", "message", "username",
 * "devices"). Picking one frees it on the server, answers true and closes; closing without a
 * freed device answers false. A refusal is shown in place of the message.
 */
class DevicesDialogFragment : DialogFragment() {

    /**
     * Set only through callbackListener; while it is null, answers go nowhere.
     */
    private var callback: SharedCallback<Boolean>? = null
    /**
     * Becomes true once a release succeeds and stops onDismiss from answering false afterwards.
     */
    private var released = false

    fun callbackListener(callback: SharedCallback<Boolean>) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.option_dialog_fragment, container, false)
        view.findViewById<TextView>(R.id.option_title).text = arguments?.getString("title")
        val message = view.findViewById<TextView>(R.id.option_message)
        message.text = arguments?.getString("message")
        val list = view.findViewById<LinearLayout>(R.id.option_list)
        devices().forEach { device ->
            val button = inflater.inflate(R.layout.option_dialog_item, list, false) as MaterialButton
            // Example: title null, id "a1", platform "web" and no last login give "a1  •  web";
            // null parts are dropped rather than shown.
            button.text = listOfNotNull(device.title ?: device.id, device.platform, device.lastLoginAt).joinToString("  •  ")
            button.setOnClickListener { release(device, list, message) }
            list.addView(button)
        }
        // Focus starts on the first device; with an empty list nothing takes focus.
        list.getChildAt(0)?.requestFocus()
        return view
    }

    private fun devices(): List<LinkDevice> {
        val args = arguments ?: return emptyList()
        // API 33 and later use the typed getter, older versions the deprecated untyped one. A
        // missing list gives a dialog with no buttons.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelableArrayList("devices", LinkDevice::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelableArrayList("devices")
        } ?: emptyList()
    }

    private fun release(device: LinkDevice, list: LinearLayout, message: TextView) {
        // Every button is disabled so that no second release can start while this call is pending.
        list.children.forEach { it.isEnabled = false }
        OmsManager.authDeviceRelease(arguments?.getString("username"), device.id, object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful) {
                    released = true
                    callback?.onCallback(true)
                    // isAdded keeps dismiss from running on a dialog that is already gone.
                    if (isAdded) dismiss()
                } else {
                    list.children.forEach { it.isEnabled = true }
                    // Uses the parsed API error message when there is one, otherwise the HTTP
                    // status message.
                    message.text = response.errorBody()?.string()?.toApiError(response.code())?.message
                        ?: response.message()
                }
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                list.children.forEach { it.isEnabled = true }
                message.text = getString(R.string.common_error_internet)
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal without a successful release answers false.
        if (!released) callback?.onCallback(false)
    }
}
