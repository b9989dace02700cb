package com.syveria.android.tv.welcome

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import com.syveria.android.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * QR code login. Not offered in this configuration: no code is requested from the server, the
 * dialog says so, and closing it brings the login form of the parent screen back.
 */
class LoginQRCodeFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.auth_qr_code_title)
            .setMessage(R.string.auth_qr_code_unavailable)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        parentFragment?.view?.isGone = false
    }
}

/**
 * Opens QR code login on the screen whose root is [view]: the form is hidden while
 * [LoginQRCodeFragment] is shown. No QR code is fetched in this configuration.
 */
suspend fun openLoginQrCode(view: View) = withContext(Dispatchers.Main) {
    view.isGone = true
}
