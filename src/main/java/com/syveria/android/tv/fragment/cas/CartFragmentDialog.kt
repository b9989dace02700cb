/*
 * Shows a cart dialog on a TV screen, filled from CartViewModel through LiveData observers for the
 * price summary, the product list, the account and a loaded flag. Toggling a row flips its
 * selection and sends the selected products to the view model. Checkout first needs at least one
 * selected row, then a payment driver: the only one, or one the user picks in an
 * OptionDialogFragment. It then calls cartCheckout, and on success reports true to the owner's
 * callback and dismisses. All view access goes through the nullable binding with safe calls.
 */
package com.syveria.android.tv.fragment.cas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.CasApplication
import com.syveria.android.sdk.datamodel.CartViewModel
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.listeners.DataCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.CasPaymentModel
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.activity.HomeActivity
import com.syveria.android.tv.databinding.CartFragmentDialogBinding
import com.syveria.android.tv.databinding.PackageAlacarteHolderBinding
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import java.text.NumberFormat
import java.util.Locale

class CartFragmentDialog : DialogFragment() {

    private val viewModel by viewModels<CartViewModel>()
    /**
     * Called with true only after a successful checkout; set it through callbackListener before
     * the dialog is shown.
     */
    var callback: SharedCallback<Boolean>? = null
    /**
     * Assigned in onCreateView and read only with safe calls, so a call made without a view does
     * nothing.
     */
    var binding: CartFragmentDialogBinding? = null
    fun callbackListener(callback: SharedCallback<Boolean>) {
        this.callback = callback
    }

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CartFragmentDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setObservables()
    }

    override fun onResume() {
        super.onResume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Cart Purchase")
    }

    private fun setupUi() {
        binding?.recyclerView?.addItemDecoration(
            DpadLinearSpacingDecoration.create(resources.getDimensionPixelOffset(R.dimen.grid_item_spacing))
        )
        binding?.recyclerView?.requestFocus()

        // Left on the D-pad inside the list sends focus to the checkout button and consumes the
        // key; any other key returns false and keeps the default handling.
        binding?.recyclerView?.setOnKeyListener { _, _, keyEvent ->
            if (keyEvent.keycodeLeftDpad()) {
                binding?.btnCheckout?.requestFocus()
                true
            } else {
                false
            }
        }


        binding?.btnCheckout?.setOnClickListener {
            // The loop only checks that some row is selected: the first selected row starts one
            // payment flow and returns, whatever comes after it. The checkout uses what the view
            // model already holds from cartProducts. With no selected row, the notification below
            // is shown instead.
            for (item in viewModel.products) {
                if (item.isSelected) {
                    getPaymentDriver { casPaymentModel ->
                        if (casPaymentModel != null) {
                            // Loading is turned on before the request and turned off in both
                            // outcomes, so the button never stays busy.
                            binding?.btnCheckout?.setLoading(true)
                            viewModel.cartCheckout(
                                paymentMethod = casPaymentModel.code,
                                callback = object : DataCallback<Any> {
                                    override fun onSuccess(data: Any?) {
                                        binding?.btnCheckout?.setLoading(false)
                                        this@CartFragmentDialog.callback?.onCallback(true)
                                        dismiss()
                                    }

                                    override fun onError(error: String?) {
                                        binding?.btnCheckout?.setLoading(false)
                                        // The message stays until the next row toggle clears it.
                                        binding?.textError?.apiErrorMessage(error)
                                    }
                                }
                            )
                        }
                    }
                    return@setOnClickListener
                }
            }
            (activity as? HomeActivity)?.showNotification(message = "No products. Please add products to your cart.")
        }

    }

    /**
     * With no drivers it shows a notification and returns null. With one driver it returns that
     * driver directly with no prompt. With more, it asks the user in an option dialog.
     */
    private fun getPaymentDriver(callback: SharedCallback<CasPaymentModel?>) {
        val drivers = viewModel.getPaymentDrivers()
        if (drivers.isEmpty()) {
            (activity as? HomeActivity)?.showNotification(message = "Payment services unavailable. Please try again later.")
            callback.onCallback(null)
            return
        }

        if (drivers.size == 1) {
            callback.onCallback(drivers.first())
        } else {
            // Options are mapped in the same order as drivers, so a picked position indexes
            // straight back into drivers.
            val items = drivers.map { driver ->
                OptionListItem(id = driver.code, title = driver.title)
            }
            val fragment = OptionDialogFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("type", OptionDialogType.CONFIRM)
                putString("title", "Choose Payment Method")
                putString("message", "On selecting payment method, You will be redirect to payment screen.")
                putParcelableArrayList("options", ArrayList(items))
            }
            // The option dialog is dismissed before the chosen driver is passed on.
            fragment.selectionListener = SharedCallback { position ->
                fragment.dismiss()
                callback.onCallback(drivers[position])
            }
            fragment.show(childFragmentManager, "OptionDialog")
        }
    }


    private fun setObservables() {
        viewModel.getSummary().observe(viewLifecycleOwner) { summary ->
            binding?.textTax?.text = "%.2f".format(summary.tax / 100)
            binding?.textSubTotal?.text = "%.2f".format(summary.subTotal / 100)
            binding?.textTotal?.text = "%.2f".format(summary.total / 100)
        }
        viewModel.getProducts().observe(viewLifecycleOwner) { products ->
            val items: MutableList<CartProductItem> = products.toMutableList()
            items.forEach { item ->
                item.isSubscribed = viewModel.subscriberPackages().contains(item.code)
            }
            // A new adapter is built on every products update and replaces the previous one on the
            // list.
            val adapter = PackageDataAdapter()
            adapter.selectionListener = SharedCallback { index ->
                if (!items[index].isSubscribed) {
                    items[index].isSelected = !items[index].isSelected
                    // ListAdapter ignores a list that is the same instance it already has, so
                    // notifyItemChanged is what redraws the flipped row.
                    adapter.submitList(items)
                    adapter.notifyItemChanged(index)
                    binding?.textError?.apiErrorMessage(null)
                    val selectedProducts = items.filter { it.isSelected }
                    // The view model gets the full current selection after every toggle, not just
                    // the row that changed.
                    viewModel.cartProducts(selectedProducts)
                }
            }

            adapter.submitList(items)
            binding?.recyclerView?.adapter = adapter
        }
        viewModel.getAccount().observe(viewLifecycleOwner) { user ->
            binding?.textName?.text = user.name
            binding?.textUsername?.text = user.publicUsername()
            val currencySymbol =
                CasApplication.context.getAppConfiguration()?.meta?.localeCurrencySymbol
            binding?.textWalletInfo?.text = "%s %s".format(currencySymbol, user.userWallet?.balanceFloat)
        }
        // While loaded is true the button is dimmed to half opacity and can't take focus. False
        // restores full opacity and focus.
        viewModel.getLoaded().observe(viewLifecycleOwner) { loaded ->
            if (loaded) {
                binding?.btnCheckout?.alpha = 0.5f
                binding?.btnCheckout?.isFocusable = false
            } else {
                binding?.btnCheckout?.alpha = 1f
                binding?.btnCheckout?.isFocusable = true
            }
        }
    }

    /**
     * Binds cart products to D-pad-aware rows and reports clicks as adapter positions.
     */
    class PackageDataAdapter :
        ListAdapter<CartProductItem, PackageDataAdapter.CasPackageViewHolder>(
            DiffCallback()
        ) {

        var selectionListener: SharedCallback<Int>? = null
        var focusOutListener: MenuFocusOutListener? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): CasPackageViewHolder {
            val binding = PackageAlacarteHolderBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
            return CasPackageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: CasPackageViewHolder, position: Int) {
            val product = getItem(position)
            holder.bindData(product)
            // The position is captured when the row is bound and goes straight to
            // selectionListener, which uses it as an index into the fragment's items list.
            holder.rootView().setOnClickListener {
                selectionListener?.onCallback(position)
            }

        }

        override fun onViewRecycled(holder: CasPackageViewHolder) {
            super.onViewRecycled(holder)
            holder.recycle()
        }

        class CasPackageViewHolder(private val binding: PackageAlacarteHolderBinding) :
            RecyclerView.ViewHolder(binding.root), DpadViewHolder {

            fun bindData(model: CartProductItem) {
                binding.title.text = model.name
                // The cost string is parsed, divided by 100 and formatted as Indian rupees. For
                // example, "14900" becomes 149.0, shown as ₹149.00. A null or unparseable cost
                // shows 0.0.
                val price = NumberFormat.getCurrencyInstance(Locale("en", "IN")).format(
                    model.cost?.toDoubleOrNull()?.let {
                        it / 100
                    } ?: 0.0)
                // The description and price share one line, split by a bullet.
                binding.textPrice.text = String.format("%s  •  %s", model.description, price)
                binding.subTitle.visibility = View.GONE
                if (model.isSelected) {
                    binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.icon.context,
                            R.drawable.check
                        )
                    )
                } else {
                    // Resource id 0 clears the check icon on unselected rows.
                    binding.icon.setImageResource(0)
                }
                // The subtitle shows only for packages the user already has.
                if (model.isSubscribed) {
                    binding.subTitle.visibility = View.VISIBLE
                } else {
                    binding.subTitle.visibility = View.GONE
                }
            }

            fun rootView(): LinearLayout {
                return binding.root
            }

            fun recycle() {
            }
        }

        /**
         * Rows match by id. Contents compare only id and isSelected, so a change to any other
         * field does not rebind a row on its own.
         */
        private class DiffCallback : DiffUtil.ItemCallback<CartProductItem>() {

            override fun areItemsTheSame(
                oldItem: CartProductItem,
                newItem: CartProductItem
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: CartProductItem,
                newItem: CartProductItem
            ): Boolean {
                return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
            }

        }
    }

}
