/*
 * Builds the TV settings home screen from the preferences XML resource and wires click handlers so
 * that selecting a row navigates to another destination through the Navigation component. Each row
 * is looked up by key with null checks, so a key missing from the XML leaves that row without a
 * handler. The logout row opens a confirmation dialog whose first option deletes the stored access
 * token and resets navigation to the loading destination. The view also gets a fixed left padding,
 * and on resume it asks a hosting HomeActivity to show its navigation bar.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import android.view.View
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem

class HomeSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        // Returning true from each click listener tells the preference library the click was
        // consumed, so it does not also process the preference's own fragment or intent.
        val generalFragment = findPreference<PreferenceScreen>("prefs_general_fragment")
        generalFragment?.let {
            it.setOnPreferenceClickListener { pref ->
                findNavController().navigate(R.id.nav_settings_general)
                return@setOnPreferenceClickListener true
            }
        }

        val videoFragment = findPreference<PreferenceScreen>("prefs_video_settings_fragment")
        videoFragment?.let {
            it.setOnPreferenceClickListener { pref ->
                findNavController().navigate(R.id.nav_settings_video)
                return@setOnPreferenceClickListener true
            }
        }

        val voucherRedeem = findPreference<PreferenceScreen>("prefs_voucher_redeem")
        voucherRedeem?.let {
            it.setOnPreferenceClickListener { pref ->
                findNavController().navigate(R.id.nav_redeem_code, Bundle().apply { putBoolean("settings_voucher_redeem", true) })
                return@setOnPreferenceClickListener true
            }
        }

        val buildTime = findPreference<PreferenceScreen>("settings_build_date_time")
        // The summary shows the stored build timestamp; if the row is absent, nothing is set.
        buildTime?.summary = StoreKey.BUILD_DATE_TIME.asString()

        val logout = findPreference<PreferenceScreen>("settings_logout")
        logout?.let {
            it.setOnPreferenceClickListener { pref ->
                val optionDialog = OptionDialogFragment()
                // The ids "1" and "2" are not read by the selection listener below, which branches
                // on list position, so reordering this list changes which choice logs out.
                val options = mutableListOf(
                    OptionListItem("1", getString(com.syveria.resources.R.string.logout_action_yes)),
                    OptionListItem("2", getString(com.syveria.resources.R.string.logout_action_no))
                )
                val bundle = Bundle().apply {
                    putSerializable("type", OptionDialogType.CONFIRM)
                    putString("title", getString(com.syveria.resources.R.string.logout))
                    putString("message", getString(com.syveria.resources.R.string.logout_confirm_summary))
                    putParcelableArrayList("options", ArrayList(options))
                }
                optionDialog.arguments = bundle
                // Position 0 is the first entry in options; any other position only dismisses the
                // dialog and leaves the session in place.
                optionDialog.setSelectionListener { position ->
                    when (position) {
                        0 -> {
                            // clear the access token and go to the loading screen
                            StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
                            // Popping up to tv_navigation_root inclusively clears the whole back
                            // stack, so Back cannot return to settings after logout, and
                            // single-top avoids stacking a second loading destination if one is
                            // already on top.
                            findNavController().navigate(R.id.nav_loading, null, NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.tv_navigation_root, true).build())
                        }
                    }
                    optionDialog.dismiss()
                }
                // The dialog is attached to the child fragment manager, which ties its lifetime to
                // this fragment.
                optionDialog.show(childFragmentManager, "OptionDialog")
                return@setOnPreferenceClickListener true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the left edge is padded; the dimension resource is converted to pixels by
        // truncation.
        view.setPadding(resources.getDimension(com.syveria.resources.R.dimen.dimen54dp).toInt(), 0, 0, 0)
    }

    override fun onResume() {
        // The as? cast makes the navigation bar call a no-op under any activity other than
        // HomeActivity.
        super.onResume()
        (activity as? HomeActivity)?.showNavigationBar()
    }

}
