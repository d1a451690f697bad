/*
 * Loads billing data from a remote service and publishes the results through LiveData that the
 * screen observes. Every request method launches a coroutine in viewModelScope and passes the
 * shared loading LiveData to RequestService.viewModelFetch. It then branches on the sealed Result.
 * On success it stores the response's inner data list and clears the error; on error it calls
 * onError. All requests write to the same loading and viewModelLoadError values, so whichever call
 * finishes last decides what the UI shows.
 */
package tz.co.smartcodes.mpaper.activities.payments.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.activities.payments.models.BundlesModal
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentModal
import tz.co.smartcodes.mpaper.server.ApiClient

class PaymentViewModel : ViewModel() {
    private val billingService = ApiClient.billingService
    /**
     * The getter is renamed on the JVM so that it does not clash with the explicit getBundles()
     * function below, which would otherwise have the same JVM signature.
     */
    @get:JvmName("bundlesLiveData")
    val bundles = MutableLiveData<List<BundlesModal>>()
    /**
     * Returns the same LiveData instance as the property, so observers on either one see the same
     * updates.
     */
    fun getBundles(): MutableLiveData<List<BundlesModal>> = bundles
    val paymentOptions = MutableLiveData<List<PaymentModal>>()
    /**
     * Renamed for the same reason as bundles: the property getter would collide with
     * getViewModelLoadError().
     */
    @get:JvmName("viewModelLoadErrorLiveData")
    val viewModelLoadError = MutableLiveData<String?>()
    fun getViewModelLoadError(): MutableLiveData<String?> = viewModelLoadError
    /**
     * Every request method shares this flag, so two overlapping requests toggle the same
     * indicator.
     */
    val loading = MutableLiveData<Boolean>()
    private var job: Job? = null

    /**
     * Sends auth and country as call arguments to getBundles rather than as a JSON body, unlike
     * the methods below.
     */
    fun findBundles(auth:String?, country:String) {
        viewModelScope.launch {
            val requestService = RequestService()

            // The when covers both Result branches, so each completed request either fills data or
            // reports an error.
            when (val result = requestService.viewModelFetch(loading) {
                billingService.getBundles(auth, country)
            }) {
                is RequestService.Result.Success -> {
                    // If the response wrapper is null, observers receive null rather than an empty
                    // list.
                    bundles.value = result.data?.data
                    // Clearing the error after a success stops a message from an earlier failure
                    // from staying visible.
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }
        }
    }


    /**
     * The body is built on the calling thread before the coroutine starts. The annotation declares
     * the JSON exception for Java callers.
     */
    @Throws(JSONException::class)
    fun fetchPaymentOptions(country:String?) {
        val params = JSONObject()
        // In Android's org.json, putting a null value removes the key, so a null country gives the
        // body {} instead of a country field.
        params.put("country", country)

        val requestBody = params.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        // viewModelScope runs on the main dispatcher, so the direct value assignments below are
        // allowed there.
        viewModelScope.launch {
            val requestService = RequestService()

            when (val result = requestService.viewModelFetch(loading) {
                billingService.getPaymentOptions(requestBody)
            }) {
                is RequestService.Result.Success -> {
                    paymentOptions.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }
        }
    }


    @Throws(JSONException::class)
    fun createMpesaTransaction(country:String?) {
        val params = JSONObject()
        params.put("country", country)

        val requestBody = params.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            val requestService = RequestService()

            when (val result = requestService.viewModelFetch(loading) {
                billingService.getPaymentOptions(requestBody)
            }) {
                is RequestService.Result.Success -> {
                    paymentOptions.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }
        }
    }

    @Throws(JSONException::class)
    private fun createTigoPesaTransaction(country:String?) {
        val params = JSONObject()
        params.put("country", country)

        val requestBody = params.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            val requestService = RequestService()

            when (val result = requestService.viewModelFetch(loading) {
                billingService.getPaymentOptions(requestBody)
            }) {
                is RequestService.Result.Success -> {
                    paymentOptions.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }
        }

    }

    @Throws(JSONException::class)
    fun createAirtelMoneyTransaction(country:String?) {
        val params = JSONObject()
        params.put("country", country)

        val requestBody = params.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            val requestService = RequestService()

            when (val result = requestService.viewModelFetch(loading) {
                billingService.getPaymentOptions(requestBody)
            }) {
                is RequestService.Result.Success -> {
                    paymentOptions.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }
        }
    }

    @Throws(JSONException::class)
    fun createDPOTransaction(country:String?) {
        val params = JSONObject()
        params.put("country", country)

        val requestBody = params.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            val requestService = RequestService()

            when (val result = requestService.viewModelFetch(loading) {
                billingService.getPaymentOptions(requestBody)
            }) {
                is RequestService.Result.Success -> {
                    paymentOptions.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }
        }
    }

    @Throws(JSONException::class)
    fun verifyTransaction(country: String?) {

        val params = JSONObject()
        params.put("country", country)

        val requestBody = params.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            val requestService = RequestService()

            when (val result = requestService.viewModelFetch(loading) {
                billingService.getPaymentOptions(requestBody)
            }) {
                is RequestService.Result.Success -> {
                    paymentOptions.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }
        }

    }


    /**
     * Sets loading to false so the progress state ends after a failure, and the message stays
     * until the next success clears it.
     */
    private fun onError(message:String) {
        viewModelLoadError.value = message
        loading.value = false
    }

    /**
     * Coroutines launched in viewModelScope are cancelled by the framework when the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
