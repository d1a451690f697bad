/*
 * Declares billing endpoints that ApiClient builds into billingService with the same Retrofit
 * instance, client and Gson converter as the data API. Every method is a suspend function
 * returning Response, so HTTP errors come back as unsuccessful responses rather than exceptions.
 * Typed results are parsed by Gson; ResponseBody results are read and closed by the caller.
 */
package tz.co.smartcodes.mpaper.server

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import tz.co.smartcodes.mpaper.activities.common.models.CountryData
import tz.co.smartcodes.mpaper.activities.payments.models.BundlesData
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentData
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData

/**
 * The billing API (Retrofit): countries, currencies, bundles, payments and subscriptions, and the
 * impressions and streams recorded against them. Same base URL as ApiInterface, under "billing/".
 */
interface BillingInterface {

    @GET("billing/countries")
    suspend fun getCountries(): Response<CountryData>

    /**
     * base is URL-encoded into the path: "USD" gives billing/currency-rates/USD.
     */
    @GET("billing/currency-rates/{base}")
    suspend fun getCurrencyRate(@Path("base") base: String): Response<ResponseBody>

    @GET("billing/user-currency")
    suspend fun getUserCurrency(): Response<ResponseBody>

    /**
     * country is required and always sent; a null token just omits the header.
     */
    @GET("billing/bundles")
    suspend fun getBundles(
        @Header("Authorization") token: String?,
        @Query("country") country: String
    ): Response<BundlesData>

    @POST("billing/payment-options")
    suspend fun getPaymentOptions(@Body body: RequestBody): Response<PaymentData>

    @POST("billing/impressions")
    suspend fun saveImpression(@Body body: RequestBody): Response<ResponseBody>

    @POST("billing/streams")
    suspend fun saveStream(
        @Header("Authorization") token: String?,
        @Body body: RequestBody
    ): Response<ResponseBody>

    @POST("billing/card-payment")
    suspend fun cardPayment(@Body body: RequestBody): Response<ResponseBody>

    @POST("billing/promo-code/check")
    suspend fun checkPromoCode(@Body body: RequestBody): Response<ResponseBody>

    /**
     * userId 7 gives billing/users/7/subscription; no Authorization header is sent.
     */
    @GET("billing/users/{userId}/subscription")
    suspend fun checkSubscription(@Path("userId") userId: Int): Response<SubscriptionData>

    @GET("billing/users/{userId}/balance")
    suspend fun getBalance(@Path("userId") userId: Int): Response<ResponseBody>

    @POST("billing/mpesa/push")
    suspend fun createMpesaPush(@Body body: RequestBody): Response<ResponseBody>

    @POST("billing/airtel-money/push")
    suspend fun createAirtelMoneyPush(@Body body: RequestBody): Response<ResponseBody>

    @POST("billing/dpo/token")
    suspend fun createTransactionToken(@Body body: RequestBody): Response<ResponseBody>

    @POST("billing/charge-mobile")
    suspend fun getChargeMobile(@Body body: RequestBody): Response<ResponseBody>

    /**
     * Both values are nullable and a null one is dropped, so with both null the request goes to
     * billing/transactions/status with no query.
     */
    @GET("billing/transactions/status")
    suspend fun getTransactionStatus(
        @Query("token") token: String?,
        @Query("companyRef") companyRef: String?
    ): Response<ResponseBody>

    @POST("billing/subscribe")
    suspend fun subscribe(@Body body: RequestBody): Response<SubscriptionData>

    /**
     * Returns the same SubscriptionData shape as subscribe.
     */
    @POST("billing/subscribe-now")
    suspend fun subscribeNow(@Body body: RequestBody): Response<SubscriptionData>
}
