/*
 * A TV form that either edits an account profile passed in the arguments under "profile" or starts
 * a new one from defaults. The kids and PIN toggles flip flags on the held profile and then call
 * updateLayout to repaint both button pairs. The content rating is picked from the shared OMS
 * configuration through an option dialog, and it lives only as the rating button's text. On submit
 * that text is mapped back to a rating code and sent with the name and flags. The profile's id
 * decides between update and create, and the callback either pops back or shows the server's
 * error. The profile must be assigned before any listener or the posted updateLayout runs.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.AccountProfileForm
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.databinding.ProfileCreateFragmentBinding
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.android.tv.widget.utils.viewBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syveria.resources.R as ResR

class ProfileCreateFragment : Fragment(R.layout.profile_create_fragment) {

    private val binding by viewBinding(ProfileCreateFragmentBinding::bind)

    /**
     * Assigned at the start of onViewCreated. The toggles mutate its isKids and parentalLock in
     * place, but the name and rating are never written back to it; submit reads those from the
     * views.
     */
    private lateinit var profile: AccountProfileModel

    /**
     * A null message hides the error text, and any non-null message shows it, so a successful
     * retry clears an earlier error.
     */
    private fun errorView(message: String?) {
        if (message != null) {
            binding.textError.visibility = View.VISIBLE
            binding.textError.text = message
        } else {
            binding.textError.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A "profile" key in the arguments means edit mode. If the key is present but holds no
        // AccountProfileModel, the !! throws.
        if (arguments?.containsKey("profile") == true) {
            profile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("profile", AccountProfileModel::class.java)!!
            } else {
                requireArguments().getParcelable<AccountProfileModel>("profile")!!
            }
            binding.inputCustomerName.setText(profile.name)
            binding.btnContentRating.text = profile.contentRating
            binding.btnSubmit.text = this.getString(ResR.string.account_profile_update)
        } else {
            // An id of -1 marks an unsaved profile, so the id > 0 check on submit sends it to
            // create. It starts as a locked kids profile rated "U".
            profile = AccountProfileModel(
                id = -1L,
                name = "",
                isKids = true,
                parentalLock = true,
                contentRating = "U"
            )
        }
        // Posted, so it runs after these setters. For any kids profile it also overwrites the
        // rating text shown from the arguments with "U".
        binding.root.post { updateLayout() }

        binding.layoutKidsOption.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.layoutKidsOption.setCardBackgroundColor(ContextCompat.getColor(v.context, ResR.color.background_lighter))
            } else {
                binding.layoutKidsOption.setCardBackgroundColor(null)
            }
        }
        // Turning kids on resets the rating text to "U" through updateLayout. Turning it off
        // leaves "U" in place until another rating is picked.
        binding.layoutKidsOption.setOnClickListener {
            profile.isKids = !profile.isKids
            updateLayout()
        }

        binding.layoutContentRating.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.layoutContentRating.setCardBackgroundColor(ContextCompat.getColor(v.context, ResR.color.background_lighter))
            } else {
                binding.layoutContentRating.setCardBackgroundColor(null)
            }
        }
        binding.layoutContentRating.setOnClickListener {
            // Kids profiles are fixed to the "U" rating
            if (profile.isKids) {
                return@setOnClickListener
            }
            val omsConfig = SharedManager.safeOmsConfiguration()
            // With no configuration or no rating list, the dialog gets an empty list. Each option
            // uses the rating name as its value, and submit later finds the code again by that
            // name.
            val options = omsConfig?.contentRatings?.map { OptionListItem(name = it.name, value = it.name) } ?: emptyList()
            val fragment = OptionDialogFragment()
            val args = Bundle()
            args.putSerializable("type", OptionDialogType.CONFIRM)
            args.putString("title", getString(ResR.string.account_profile_select_content_rating_dialog))
            args.putString("message", "")
            args.putParcelableArrayList("options", ArrayList(options))
            fragment.arguments = args
            // The index points into the same options list that was put in the bundle, so positions
            // line up.
            fragment.setSelectionListener { index ->
                fragment.dismiss()
                val item = options[index]
                binding.btnContentRating.text = item.name
            }
            fragment.show(childFragmentManager, "OptionDialog")
        }

        binding.layoutPinOption.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.layoutPinOption.setCardBackgroundColor(ContextCompat.getColor(v.context, ResR.color.background_lighter))
            } else {
                binding.layoutPinOption.setCardBackgroundColor(null)
            }
        }
        binding.layoutPinOption.setOnClickListener {
            profile.parentalLock = !profile.parentalLock
            updateLayout()
        }

        binding.btnSubmit.setOnClickListener {
            // The button text is the only record of the chosen rating. Example: a config entry
            // named "PG" with code "pg13", when picked, gives ratingCode "pg13". Shown text with
            // no matching entry gives "U".
            val rating = binding.btnContentRating.text.toString()
            val omsConfig = SharedManager.safeOmsConfiguration()
            // Map the displayed rating name back to its code, defaulting to "U"
            val ratingCode = omsConfig?.contentRatings?.firstOrNull { it.name == rating }?.code ?: "U"
            val name = binding.inputCustomerName.textString()
            val isKids = profile.isKids
            val parentalLock = profile.parentalLock
            val accountProfileForm = AccountProfileForm(
                name = name,
                isKids = isKids,
                parentalLock = parentalLock,
                rating = ratingCode
            )
            // Every response or failure path below clears the loading state, unless the screen
            // was left while the request ran.
            binding.btnSubmit.setLoading(true)
            val callback = object : Callback<AccountProfileModel> {
                override fun onResponse(call: Call<AccountProfileModel>, response: Response<AccountProfileModel>) {
                    // Once the view is destroyed, binding and findNavController must not be
                    // touched, so a late reply is dropped here.
                    if (this@ProfileCreateFragment.view == null) return
                    binding.btnSubmit.setLoading(false)
                    if (response.isSuccessful) {
                        errorView(null)
                        findNavController().popBackStack()
                    } else {
                        errorView(response.message())
                    }
                }

                override fun onFailure(call: Call<AccountProfileModel>, t: Throwable) {
                    if (this@ProfileCreateFragment.view == null) return
                    binding.btnSubmit.setLoading(false)
                    errorView(t.message)
                }
            }
            // Only a positive id updates; the -1 default, or an id of 0 from the arguments,
            // creates a new profile.
            if (profile.id > 0L) {
                OmsManager.accountProfileUpdate(profile.id.toString(), accountProfileForm, callback)
            } else {
                OmsManager.accountProfileCreate(accountProfileForm, callback)
            }
        }

        // Posted so the focus request happens after the view is attached and laid out.
        binding.inputCustomerName.post {
            binding.inputCustomerName.requestFocus()
        }
    }

    /**
     * For each pair, the chosen side gets the accent background with black text and the other side
     * the plain background with white text. The kids branch also forces the rating text to "U".
     */
    private fun updateLayout() {
        if (profile.isKids) {
            binding.btnKidPositive.setBackgroundColor(ContextCompat.getColor(binding.layoutKidsOption.context, ResR.color.accent_color))
            binding.btnKidPositive.setTextColor(Color.BLACK)
            binding.btnKidNegative.setBackgroundColor(ContextCompat.getColor(binding.layoutKidsOption.context, ResR.color.background))
            binding.btnKidNegative.setTextColor(Color.WHITE)
            binding.btnContentRating.text = "U"
        } else {
            binding.btnKidPositive.setBackgroundColor(ContextCompat.getColor(binding.layoutKidsOption.context, ResR.color.background))
            binding.btnKidPositive.setTextColor(Color.WHITE)
            binding.btnKidNegative.setBackgroundColor(ContextCompat.getColor(binding.layoutKidsOption.context, ResR.color.accent_color))
            binding.btnKidNegative.setTextColor(Color.BLACK)
        }
        if (profile.parentalLock) {
            binding.btnPinPositive.setBackgroundColor(ContextCompat.getColor(binding.layoutPinOption.context, ResR.color.accent_color))
            binding.btnPinPositive.setTextColor(Color.BLACK)
            binding.btnPinNegative.setBackgroundColor(ContextCompat.getColor(binding.layoutPinOption.context, ResR.color.background))
            binding.btnPinNegative.setTextColor(Color.WHITE)
        } else {
            binding.btnPinPositive.setBackgroundColor(ContextCompat.getColor(binding.layoutPinOption.context, ResR.color.background))
            binding.btnPinPositive.setTextColor(Color.WHITE)
            binding.btnPinNegative.setBackgroundColor(ContextCompat.getColor(binding.layoutPinOption.context, ResR.color.accent_color))
            binding.btnPinNegative.setTextColor(Color.BLACK)
        }
    }

    /**
     * The navigation bar is hidden only when the host is a HomeActivity. The analytics view is
     * started again on every resume.
     */
    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Profile Create")
    }
}
