/*
 * Wraps the OMS Retrofit service: each public call enqueues one request and reports to the
 * caller's Retrofit Callback on the main thread. The Retrofit instance and its service are built
 * lazily from the stored base URL on first use and shared with create(), so both follow the same
 * address, and reinitService replaces them. Every request passes the authorization interceptor,
 * which reads the token from storage on each request, so a new login takes effect without a
 * rebuild.
 */
package com.syveria.android.sdk.network

import android.os.Handler
import android.os.Looper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelJsonAdapter
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.request.AccountProfileForm
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.CartCheckoutResponse
import com.syveria.android.sdk.network.response.CartSummaryResponse
import com.syveria.android.sdk.network.response.VersionCheckResponse
import com.syveria.android.sdk.utils.StoreKey
import okhttp3.Interceptor
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * OMS middleware calls. The base URL is the stored [StoreKey.OMS_BASE_URL]; after changing it,
 * [reinitService] rebuilds the services. Authorized calls carry the stored access token.
 * Callbacks run on the main looper, as Retrofit does on a device.
 */
object OmsManager {

    /**
     * Channels go through [EpgChannelJsonAdapter]; other models through Kotlin reflection.
     */
    val moshi: Moshi = Moshi.Builder()
        .add(JsonAdapter.Factory { type, annotations, moshi ->
            if (annotations.isEmpty() && Types.getRawType(type) == EpgChannel::class.java) {
                // Only unannotated EpgChannel types get the generated adapter. Returning null
                // passes other types on to KotlinJsonAdapterFactory, and nullSafe lets a JSON null
                // become a null channel.
                EpgChannelJsonAdapter(moshi).nullSafe()
            } else null
        })
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Retrofit's callback executor posts here, so every Callback runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var retrofit: Retrofit? = null

    private var service: OmsService? = null

    /**
     * "Authorization: Bearer <token>" (or the bare token when the channel configuration says so)
     * once a token is stored.
     */
    private val authorization = Interceptor { chain ->
        val token = StoreKey.AUTH_ACCESS_TOKEN.asString()
        // An empty stored token sends the request unchanged. header() replaces any Authorization
        // header already set, and the Bearer choice is read from the channel configuration on each
        // request.
        val request = if (token.isEmpty()) chain.request() else chain.request().newBuilder()
            .header("Authorization", if (SharedManager.local.channelConfiguration.headerBearerToken) "Bearer $token" else token)
            .build()
        // Requests without a stored token are sent without an Authorization header.
        chain.proceed(request)
    }

    @Synchronized
    fun reinitService() {
        // Retrofit resolves relative paths only under a base URL ending in '/', so a stored value
        // ending in '/oms' becomes '/oms/' and 'api/v1/account' lands beneath it. A stored value
        // that is not an absolute http or https URL makes baseUrl throw IllegalArgumentException.
        val baseUrl = StoreKey.OMS_BASE_URL.asString().let { if (it.endsWith("/")) it else "$it/" }
        // newBuilder derives a client from the shared one, sharing its connection pool and logging
        // interceptor, and adds the authorization interceptor.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClientManager.okHttpClient.newBuilder().addInterceptor(authorization).build())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .callbackExecutor { mainHandler.post(it) }
            .build()
        this.retrofit = retrofit
        service = retrofit.create(OmsService::class.java)
    }

    /**
     * Synchronized on the object, so concurrent first calls build the service only once.
     * reinitService re-enters the same monitor without blocking.
     */
    @Synchronized
    private fun service(): OmsService = service ?: run {
        reinitService()
        service!!
    }

    /**
     * Another API on the OMS base URL with the same client, e.g.
     * `CasOmsNetworkRepository(OmsManager.create(CasOmsNetworkService::class.java))`.
     */
    @Synchronized
    fun <T> create(api: Class<T>): T = (retrofit ?: run {
        // The returned API keeps the Retrofit current at this call, so an API created before a
        // later reinitService still uses the old base URL.
        reinitService()
        retrofit!!
    }).create(api)

    /**
     * Login needs no token, and the interceptor adds none while the stored token is empty.
     */
    fun authLogin(request: LoginRequest, callback: Callback<AuthResponse>) {
        service().authLogin(request).enqueue(callback)
    }

    /**
     * Frees [deviceId] of the account [username] after a device-limit refusal of this device.
     */
    fun authDeviceRelease(username: String?, deviceId: String, callback: Callback<BaseResponse>) {
        // Sends this device's stored id as device_id and the device being freed as
        // release_device_id. A null username goes out as an empty string.
        service().authDeviceRelease(
            mapOf(
                "username" to (username ?: ""),
                "device_id" to StoreKey.SYVERIA_DEVICE_ID.asString(),
                "release_device_id" to deviceId
            )
        ).enqueue(callback)
    }

    fun authForgotPassword(identifier: String, callback: Callback<BaseResponse>) {
        service().authForgotPassword(mapOf("identifier" to identifier)).enqueue(callback)
    }

    fun versionCheck(request: Map<String, String>, callback: Callback<VersionCheckResponse>) {
        service().versionCheck(request).enqueue(callback)
    }

    fun account(callback: Callback<User>) {
        service().account().enqueue(callback)
    }

    fun configuration(callback: Callback<OmsConfiguration>) {
        service().configuration().enqueue(callback)
    }

    fun channels(callback: Callback<List<EpgChannel>>) {
        service().channels().enqueue(callback)
    }

    fun accountProfiles(callback: Callback<List<AccountProfileModel>>) {
        service().accountProfiles().enqueue(callback)
    }

    fun accountProfileCreate(form: AccountProfileForm, callback: Callback<AccountProfileModel>) {
        service().accountProfileCreate(form).enqueue(callback)
    }

    /**
     * The id fills the {id} path segment of the update URL.
     */
    fun accountProfileUpdate(id: String, form: AccountProfileForm, callback: Callback<AccountProfileModel>) {
        service().accountProfileUpdate(id, form).enqueue(callback)
    }

    fun voucherRedeem(code: String, callback: Callback<BaseResponse>) {
        service().voucherRedeem(mapOf("code" to code)).enqueue(callback)
    }

    fun appStore(callback: Callback<List<AppStoreModel>>) {
        service().appStore().enqueue(callback)
    }

    fun cartProducts(callback: Callback<List<CartProductItem>>) {
        service().cartProducts().enqueue(callback)
    }

    /**
     * Totals of the products with these codes.
     */
    fun cartSummary(products: List<String>, callback: Callback<CartSummaryResponse>) {
        // The codes go out as a JSON array under products, because Moshi writes the Map<String,
        // Any> body by each value's runtime type.
        service().cartSummary(mapOf("products" to products)).enqueue(callback)
    }

    /**
     * Orders the products with these codes, to be paid with the driver [paymentMethod].
     */
    fun cartCheckout(products: List<String>, paymentMethod: String, callback: Callback<CartCheckoutResponse>) {
        // Same body shape as cartSummary plus payment_method, a driver code such as those listed
        // in OmsConfiguration.paymentDrivers.
        service().cartCheckout(mapOf("products" to products, "payment_method" to paymentMethod)).enqueue(callback)
    }
}
