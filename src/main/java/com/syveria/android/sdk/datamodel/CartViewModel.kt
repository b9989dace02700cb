/*
 * Holds the cart screen's state. init loads the account and then, from its callback, the cart
 * products. cartProducts asks the OMS for a summary of each new selection, and cartCheckout orders
 * the last selection. Loads go through load, which counts requests in flight and keeps loaded true
 * until the count is zero; the checkout is not counted.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.DataCallback
import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.CasPaymentModel
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.OmsException
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.CartCheckoutResponse
import com.syveria.android.sdk.network.response.CartSummaryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The cart: the account, then the OMS products, the selection and its summary as the OMS
 * computes it, and the checkout of the selection.
 */
class CartViewModel : ViewModel() {
    private val productList = MutableLiveData<List<CartProductItem>>()
    private val account = MutableLiveData<User>()
    private val summary = MutableLiveData<CartSummaryResponse>()
    private val loaded = MutableLiveData(false)
    /**
     * The number of requests started by load and not yet answered; loaded mirrors pending > 0.
     */
    private var pending = 0
    /**
     * The last list given to cartProducts. Checkout orders these codes, and summaries of older
     * lists are dropped when compared against it.
     */
    private var selection: List<CartProductItem> = emptyList()

    val products: List<CartProductItem> get() = productList.value ?: emptyList()

    init {
        // The account first, so its packages are known when the products are shown.
        load(OmsManager::account) { user ->
            account.value = user
            // Started inside the account's callback, before its done(), so pending goes 1, 2, 1, 0
            // and loaded never drops to false between the two loads. A failed account load leaves
            // the products unloaded.
            load(OmsManager::cartProducts) { productList.value = it }
        }
    }

    fun getProducts(): LiveData<List<CartProductItem>> = productList

    fun getAccount(): LiveData<User> = account

    fun getSummary(): LiveData<CartSummaryResponse> = summary

    /**
     * True while a request of the cart runs (checkout is dimmed meanwhile).
     */
    fun getLoaded(): LiveData<Boolean> = loaded

    fun subscriberPackages(): List<String> = account.value?.packages ?: emptyList()

    fun getPaymentDrivers(): List<CasPaymentModel> = SharedManager.safeOmsConfiguration()?.paymentDrivers ?: emptyList()

    fun cartProducts(products: List<CartProductItem>) {
        selection = products
        load({ OmsManager.cartSummary(products.map { it.code }, it) }) {
            // Identity check: if A is selected, then B before A's summary returns, selection is B
            // and A's late summary is discarded.
            if (selection === products) summary.value = it
        }
    }

    /**
     * Orders the selection; success only once the order is paid, else the server's message.
     */
    fun cartCheckout(paymentMethod: String, callback: DataCallback<Any>) {
        OmsManager.cartCheckout(selection.map { it.code }, paymentMethod, object : Callback<CartCheckoutResponse> {
            override fun onResponse(call: Call<CartCheckoutResponse>, response: Response<CartCheckoutResponse>) {
                if (response.isSuccessful) callback.onSuccess(response.body()) else callback.onError(OmsException(response).message)
            }

            override fun onFailure(call: Call<CartCheckoutResponse>, t: Throwable) = callback.onError(t.message)
        })
    }

    private fun <T> load(send: (Callback<T>) -> Unit, onLoaded: (T) -> Unit) {
        // Counted before sending, so a reply that arrives at once still finds its own count.
        pending++
        loaded.value = true
        send(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A refused reply or a null body is dropped, but like a failure it still ends the
                // request.
                response.body()?.takeIf { response.isSuccessful }?.let(onLoaded)
                done()
            }

            override fun onFailure(call: Call<T>, t: Throwable) = done()
        })
    }

    private fun done() {
        pending--
        loaded.value = pending > 0
    }
}
