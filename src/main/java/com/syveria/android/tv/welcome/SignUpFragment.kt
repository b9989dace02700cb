package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syveria.android.tv.R
import com.syveria.android.tv.fragment.BaseFragment

/**
 * Sign-up (`nav_auth_mobile_email`). Not offered in this configuration: the screen tells the user
 * to sign up on the web.
 */
class SignUpFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.auth_sign_up_on_web)
        }

    override fun hasNavigationBar() = false
}
