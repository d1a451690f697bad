package tz.co.smartcodes.mpaper.server

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Holds the two Retrofit services. Callers use both forms, ApiClient.dataService and
 * ApiClient.getDataService() (likewise billingService). The client is built on first use; an
 * interceptor takes scheme, host and port from AppConstant.BASE_URL at each request, so a change
 * of that setting made before a request is honoured.
 */
object ApiClient {

    /**
     * Built once, on first use of either service; connect and read each time out after 30 seconds.
     */
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val base = AppConstant.BASE_URL.toHttpUrl()
                val request = chain.request()
                val url = request.url.newBuilder()
                    .scheme(base.scheme)
                    .host(base.host)
                    .port(base.port)
                    .build()
                chain.proceed(request.newBuilder().url(url).build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(AppConstant.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * JvmName keeps the property getter from clashing with getDataService() on the JVM; Java sees
     * the getter as dataServiceInstance().
     */
    @get:JvmName("dataServiceInstance")
    val dataService: ApiInterface by lazy { retrofit.create(ApiInterface::class.java) }

    @get:JvmName("billingServiceInstance")
    val billingService: BillingInterface by lazy { retrofit.create(BillingInterface::class.java) }

    fun getDataService(): ApiInterface = dataService

    fun getBillingService(): BillingInterface = billingService
}
