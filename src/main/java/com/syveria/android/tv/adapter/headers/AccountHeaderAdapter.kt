/*
 * Shows one account header row for the D-pad menu, built from the User given at construction and
 * two listeners. The item count is fixed at one, whatever list is submitted. Button clicks reach
 * accountListener as the strings "redeemCode", "login", "signup" or "logout". While the row is
 * D-pad selected, one shared key listener on its views turns a left press into onFocusOutListener,
 * and deselection removes those listeners. The subscription area picks one message from keys in
 * SharedManager.local.properties and from the user's device data.
 */
package com.syveria.android.tv.adapter.headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.User
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AccountHeaderHolderBinding
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.listeners.MenuFocusOutListener

class AccountHeaderAdapter(
    private val user: User?,
) : ListAdapter<Int, AccountHeaderAdapter.ViewHolder>((DIFF_CALLBACK)) {

    /**
     * Handed to the holder in onBindViewHolder and captured by the click lambdas there, so it must
     * be set before the row binds. While it is null, clicks do nothing.
     */
    var accountListener: SharedCallback<String>? = null
    private var menuFocusOutListener: MenuFocusOutListener? = null

    /**
     * Like accountListener, the holder gets this only at bind time, so setting it later has no
     * effect until the row binds again.
     */
    fun menuFocusOutListener(listener: MenuFocusOutListener) {
        menuFocusOutListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AccountHeaderHolderBinding.inflate(
            LayoutInflater.from(
                parent.context

            ), parent, false
        )
        return ViewHolder(binding)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(user, accountListener, menuFocusOutListener)
    }

    /**
     * One header row always shows. onBindViewHolder reads no list item, only the constructor user
     * and the listeners.
     */
    override fun getItemCount(): Int {
        return 1
    }

    class ViewHolder(private val binding: AccountHeaderHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * Sub-position alignments given to DpadRecyclerView, keyed by the btnPlay and btnLearnMore
         * view ids.
         */
        private val subPositions = listOf(
            SubPositionAlignment(
                focusViewId = R.id.btnPlay
            ),
            SubPositionAlignment(
                focusViewId = R.id.btnLearnMore
            )
        )

        /**
         * Copied in bind and read by the key listener when a key arrives.
         */
        private var menuFocusOutListener: MenuFocusOutListener? = null

        override fun getSubPositionAlignments(): List<SubPositionAlignment> {
            return subPositions
        }

        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()

            // While the row is not selected, redeem code cannot take focus, so D-pad moves from
            // other rows cannot land on it.
            binding.btnRedeemCode.isFocusable = false
            binding.btnRedeemCode.isFocusableInTouchMode = false

            binding.textTitle.setOnKeyListener(null)
            // Mirrors onViewHolderSelected: only one of redeem code and logout got the key
            // listener, chosen by visibility, so only that one is cleared.
            if (binding.btnRedeemCode.visibility == View.VISIBLE) {
                binding.btnRedeemCode.setOnKeyListener(null)
            } else if (binding.btnLogout.visibility == View.VISIBLE) {
                binding.btnLogout.setOnKeyListener(null)
            }
            binding.textSubscription.setOnKeyListener(null)
        }

        override fun onViewHolderSelectedAndAligned() {
            super.onViewHolderSelectedAndAligned()
        }

        override fun onViewHolderSelected() {
            super.onViewHolderSelected()

            binding.btnRedeemCode.isFocusable = true
            binding.btnRedeemCode.isFocusableInTouchMode = true

            // Returning true consumes the left press, so the default focus search does not also
            // move focus. Every other key returns false and is handled normally.
            val focusKeyListener = View.OnKeyListener { _, _, keyEvent ->
                if (keyEvent.keycodeLeftDpad()) {
                    menuFocusOutListener?.onFocusOutListener()
                    return@OnKeyListener true
                }
                return@OnKeyListener false
            }

            binding.textTitle.setOnKeyListener(focusKeyListener)


            // Only one of these two buttons gets the listener. Logout gets it only when redeem
            // code is not visible.
            if (binding.btnRedeemCode.visibility == View.VISIBLE) {
                binding.btnRedeemCode.setOnKeyListener(focusKeyListener)
            } else if (binding.btnLogout.visibility == View.VISIBLE) {
                binding.btnLogout.setOnKeyListener(focusKeyListener)
            }
            binding.textSubscription.setOnKeyListener(focusKeyListener)
        }

        fun bind(
            user: User?,
            accountListener: SharedCallback<String>?,
            menuFocusOutListener: MenuFocusOutListener?
        ) {
            this.menuFocusOutListener = menuFocusOutListener
            // With a null user both texts are set to null, and the TextViews show empty text.
            binding.textTitle.text = user?.name
            binding.textSubTitle.text = user?.username
                // balanceFloat is the format argument for account_wallet_balance. A null user or
                // wallet passes null.
                binding.textWalletInfo.text =binding.root.context.getString(com.syveria.resources.R.string.account_wallet_balance,user?.userWallet?.balanceFloat)


            binding.btnRedeemCode.setOnClickListener {
                accountListener?.onCallback("redeemCode")
            }

            // A null user does not equal "guest", so it takes the logged-in branch and shows
            // logout.
            if (user?.provider == "guest") {
                binding.btnLogout.visibility = View.GONE
                binding.btnLogin.visibility = View.VISIBLE
                binding.btnSignUp.visibility = View.VISIBLE
                binding.btnLogin.setOnClickListener {
                    accountListener?.onCallback("login")
                }
                binding.btnSignUp.setOnClickListener {
                    accountListener?.onCallback("signup")
                }
            } else {
                binding.btnLogin.visibility = View.GONE
                binding.btnSignUp.visibility = View.GONE
                binding.btnLogout.visibility = View.VISIBLE
                // Right presses on redeem code go straight to logout in this branch.
                binding.btnRedeemCode.nextFocusRightId = R.id.btnLogout

                binding.btnLogout.setOnClickListener {
                    accountListener?.onCallback("logout")
                }
            }

            // Only the presence of these property keys is checked, not their values. The checks
            // run in order and show at most one message: device expiry, then factory plan, then
            // expired subscription, then voucher balance. If none matches, voucherInfo keeps its
            // existing visibility.
            if (SharedManager.local.properties.containsKey("account_stb_expiry")) {
                binding.voucherInfo.visibility = View.VISIBLE
                // The date comes from SharedManager.authAccount(), not from the user passed in.
                // Splitting at 'T' keeps only the date part of a timestamp. If any link is null,
                // the balance text is left unchanged.
                val dateStr = SharedManager.authAccount()?.stbDevice?.deactivationDate?.split('T')?.firstOrNull()
                if (dateStr != null) {
                    binding.voucherBalance.text = binding.root.context.getString(com.syveria.resources.R.string.account_expires_on, dateStr)
                }
            } else {
                if (user?.stbDevice?.signature != null && SharedManager.local.properties.containsKey("home_account_factory_plan")) {
                    binding.voucherInfo.visibility = View.VISIBLE
                    binding.textSubscription.text = "FACTORY PLAN"
                    binding.voucherBalance.visibility = View.GONE
                    binding.voucherRedeemCode.visibility = View.GONE
                } else if (user?.stbDevice?.alacartePackages != null && user.stbDevice?.alacartePackages?.isEmpty() == true && SharedManager.local.properties.containsKey("home_account_subscription_expired")) {
                    binding.voucherInfo.visibility = View.VISIBLE
                    binding.textSubscription.text = binding.root.context.getString(com.syveria.resources.R.string.subscription_expire_title)
                    binding.voucherBalance.text = binding.root.context.getString(com.syveria.resources.R.string.subscription_expire_message)
                    binding.voucherRedeemCode.visibility = View.GONE
                } else if (user?.customMeta?.get("voucher_balance") != null) {
                    binding.voucherInfo.visibility = View.VISIBLE
                    binding.voucherBalance.text = user.customMeta?.get("voucher_balance")
                    binding.voucherRedeemCode.text = user.customMeta?.get("voucher_subscription")
                }
            }
        }
    }

    companion object {
        /**
         * Items are plain Ints, compared by value for both identity and contents.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Int> = object : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(
                oldItem: Int,
                newItem: Int
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: Int,
                newItem: Int
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

}
