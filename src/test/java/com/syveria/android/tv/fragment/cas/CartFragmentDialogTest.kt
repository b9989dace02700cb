/*
 * Tests CartFragmentDialog, opened at nav_cart from a logged-in home. It covers the customer
 * header, how selecting products changes the subtotal, tax and total, and the checkout outcomes. A
 * file in the StubServer rule's data directory decides whether billing reports a payment. drivers
 * swaps the payment drivers in SharedManager's loaded OmsConfiguration by reflection, so one test
 * can cover no drivers, several drivers, and a driver the server rejects. toggle waits for the
 * total text, which keeps each tap in step with the screen.
 */
package com.syveria.android.tv.fragment.cas

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.cysavia.tv.StubServer
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.CasPaymentModel
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.CartFragmentDialogBinding
import com.syveria.android.tv.fragment.idleUntil
import com.syveria.android.tv.fragment.loggedInHome
import com.syveria.android.tv.fragment.optionButtons
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CartFragmentDialogTest {
    @get:Rule val server = StubServer()

    private lateinit var navHost: NavHostFragment
    private lateinit var dialog: CartFragmentDialog
    /**
     * binding is read through the dialog on every access and throws while the dialog has no
     * binding.
     */
    private val binding: CartFragmentDialogBinding get() = dialog.binding!!

    private fun openCart() {
        navHost = loggedInHome()
        navHost.navController.navigate(R.id.nav_cart)
        idleUntil { navHost.childFragmentManager.fragments.any { it is CartFragmentDialog } }
        dialog = navHost.childFragmentManager.fragments.filterIsInstance<CartFragmentDialog>().first()
        // openCart returns only once the third row has a view holder, so tests can tap positions 0
        // to 2 directly.
        idleUntil { binding.recyclerView.findViewHolderForAdapterPosition(2) != null }
    }

    /** Taps a product row and waits for the summary of the new selection. */
    private fun toggle(position: Int, total: String) {
        binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleUntil { binding.textTotal.text.toString() == total }
    }

    /** Replaces the payment drivers of the loaded OMS configuration. */
    private fun drivers(vararg codes: String) {
        // The private field "omsConfiguration" is made accessible and replaced by a copy, in which
        // each code becomes a CasPaymentModel with that code in both places; calling with no codes
        // gives an empty driver list.
        val field = SharedManager::class.java.getDeclaredField("omsConfiguration").apply { isAccessible = true }
        val configuration = field.get(SharedManager) as OmsConfiguration
        field.set(SharedManager, configuration.copy(paymentDrivers = codes.map { CasPaymentModel(it, it) }))
    }

    @Test
    fun selectionSummaryThenUnpaidCheckoutShowsBillingAnswer() {
        openCart()
        assertEquals(listOf("Demo Viewer", "demo", "R$ 1250.0"),
            listOf(binding.textName, binding.textUsername, binding.textWalletInfo).map { it.text.toString() })
        // "basic" is subscribed already: marked, and tapping it selects nothing.
        val basic = binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, basic.findViewById<View>(R.id.subTitle).visibility)
        // Had this tap selected basic, the total after toggling row 2 would also include basic's
        // price, so toggle(2, "41.18") also checks that nothing was added.
        basic.performClick()
        toggle(2, "41.18")
        // The parts add up to the total: 34.90 + 6.28 = 41.18.
        assertEquals(listOf("34.90", "6.28"), listOf(binding.textSubTotal, binding.textTax).map { it.text.toString() })

        binding.btnCheckout.performClick()
        idleUntil { binding.textError.visibility == View.VISIBLE }
        // Without a paid answer from billing, the dialog stays open and shows this refusal.
        assertEquals("The payment was not completed: no payment service is connected.", binding.textError.text.toString())
        assertEquals(R.id.nav_cart, navHost.navController.currentDestination?.id)
    }

    @Test
    fun paidCheckoutCallsBackAndCloses() {
        // The file is written before openCart, so the billing answer is already in place when
        // checkout runs.
        File(server.dataDir, "billing/payment.json").writeText("""{"paid": true}""")
        openCart()
        var paid = false
        // The listener is set before checkout and must receive true before the dialog closes.
        dialog.callbackListener { paid = it }
        toggle(2, "41.18")
        binding.btnCheckout.performClick()
        idleUntil { paid && navHost.navController.currentDestination?.id != R.id.nav_cart }
    }

    @Test
    fun paymentDriverIsChosenOrMissing() {
        openCart()
        binding.btnCheckout.performClick()
        // The latest toast is read right after each click, so it must be shown synchronously:
        // first for an empty selection, then for an empty driver list.
        assertEquals("No products. Please add products to your cart.", ShadowToast.getTextOfLatestToast())
        toggle(2, "41.18")
        drivers()
        binding.btnCheckout.performClick()
        assertEquals("Payment services unavailable. Please try again later.", ShadowToast.getTextOfLatestToast())

        drivers("card", "wallet")
        binding.btnCheckout.performClick()
        // With two drivers the dialog asks which one to use, with one option button per driver.
        val options = optionButtons(dialog)
        assertEquals(2, options.childCount)
        // The chosen driver is sent: "wallet" is not one the server offers.
        options.getChildAt(1).performClick()
        idleUntil { binding.textError.text.toString() == "This payment method is not available." }
    }
}
