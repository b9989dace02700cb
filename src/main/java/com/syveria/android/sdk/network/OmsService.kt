/*
 * Declares the OMS endpoints for Retrofit, which turns each method into a Call that OmsManager
 * enqueues. Bodies are written and responses parsed by the Moshi converter that OmsManager
 * installs, so channel lists go through the EpgChannel adapter it registers. Paths carry no
 * leading slash, so a base URL with a path prefix keeps that prefix.
 */
package com.syveria.android.sdk.network

import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.request.AccountProfileForm
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.CartCheckoutResponse
import com.syveria.android.sdk.network.response.CartSummaryResponse
import com.syveria.android.sdk.network.response.VersionCheckResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * OMS middleware API. Paths are relative, so they resolve under the stored OMS base URL.
 */
interface OmsService {

    @POST("api/v1/auth/login")
    fun authLogin(@Body request: LoginRequest): Call<AuthResponse>

    @POST("api/v1/auth/devices/release")
    fun authDeviceRelease(@Body request: Map<String, String>): Call<BaseResponse>

    @POST("api/v1/auth/forgot-password")
    fun authForgotPassword(@Body request: Map<String, String>): Call<BaseResponse>

    /**
     * Each map entry becomes one URL query parameter.
     */
    @GET("api/v1/app/version-check")
    fun versionCheck(@QueryMap request: Map<String, String>): Call<VersionCheckResponse>

    @GET("api/v1/account")
    fun account(): Call<User>

    @GET("api/v1/configuration")
    fun configuration(): Call<OmsConfiguration>

    /**
     * Parsed element by element through EpgChannelJsonAdapter, which OmsManager's Moshi factory
     * selects.
     */
    @GET("api/v1/channels")
    fun channels(): Call<List<EpgChannel>>

    @GET("api/v1/account/profiles")
    fun accountProfiles(): Call<List<AccountProfileModel>>

    @POST("api/v1/account/profiles")
    fun accountProfileCreate(@Body form: AccountProfileForm): Call<AccountProfileModel>

    /**
     * Retrofit replaces {id} with the URL-encoded id.
     */
    @PUT("api/v1/account/profiles/{id}")
    fun accountProfileUpdate(@Path("id") id: String, @Body form: AccountProfileForm): Call<AccountProfileModel>

    @POST("api/v1/account/vouchers/redeem")
    fun voucherRedeem(@Body request: Map<String, String>): Call<BaseResponse>

    @GET("api/v1/app-store")
    fun appStore(): Call<List<AppStoreModel>>

    @GET("api/v1/cart/products")
    fun cartProducts(): Call<List<CartProductItem>>

    @POST("api/v1/cart")
    fun cartSummary(@Body request: Map<String, @JvmSuppressWildcards Any>): Call<CartSummaryResponse>

    @POST("api/v1/cart/checkout")
    fun cartCheckout(@Body request: Map<String, @JvmSuppressWildcards Any>): Call<CartCheckoutResponse>
}
