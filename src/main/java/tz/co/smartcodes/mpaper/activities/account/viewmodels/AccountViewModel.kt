/*
 * Sends account-related JSON requests to the billing service and reports their progress and
 * failures through LiveData. Each public method builds a request body, then launches a coroutine
 * in viewModelScope that runs the call through RequestService.viewModelFetch, handing it the
 * loading LiveData. A Success result clears viewModelLoadError to null. An Error result goes to
 * onError, which publishes the message and sets loading to false.
 */
package tz.co.smartcodes.mpaper.activities.account.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryStreamModel
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationImpressionModel
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface
import tz.co.smartcodes.mpaper.server.BillingInterface

class AccountViewModel: ViewModel() {
    private var job: Job?=null
    private val dataService: ApiInterface = ApiClient.getDataService()
    val billingService: BillingInterface = ApiClient.getBillingService()

    val updateAccountResponse= MutableLiveData<JSONObject>()
    val changePasswordResponse= MutableLiveData<JSONObject>()
    val loading = MutableLiveData<Boolean>()
    val viewModelLoadError = MutableLiveData<String?>()

    /**
     * Copies the model's userId, resourceId, resourceType and channel into a JSON object and posts
     * it with saveImpression. Only the error state changes; the response body is not stored.
     */
    fun updateAccount(content: PublicationImpressionModel) {
        val contentObj = JSONObject().apply {
            put("userId", content.userId)
            put("resourceId", content.resourceId)
            put("resourceType", content.resourceType)
            put("channel", content.channel)
        }

        // The "application/json" string is a valid media type, so the body is sent with that
        // content type.
        val requestBody = contentObj.toString().toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            val loader = RequestService()
            // The call is passed as a lambda, so viewModelFetch decides when it runs, with the
            // loading LiveData in hand.
            val response = loader.viewModelFetch(loading) {billingService.saveImpression(requestBody)}
            when(response){
                is RequestService.Result.Success ->{
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(response.message)
            }
        }
    }

    /**
     * Posts userId, publisherId, storyId and channel from the stream model to saveStream, along
     * with the bearer value, which may be null.
     */
    fun changePassword(bearer: String?, content: StoryStreamModel) {
        val contentObj = JSONObject().apply {
            put("userId", content.userId)
            put("publisherId", content.publisherId)
            put("storyId", content.storyId)
            put("channel", content.channel)
        }

        val requestBody = contentObj.toString().toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            val loader = RequestService()
            val response = loader.viewModelFetch(loading) {billingService.saveStream(bearer, requestBody)}
            when(response){
                is RequestService.Result.Success ->{
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(response.message)
            }
        }
    }

    private fun resetPassword(country:String, auth:String) {
        viewModelScope.launch {
            val loader = RequestService()
            // Requests bundles with the auth value first and the country second.
            val response = loader.viewModelFetch(loading) {billingService.getBundles(auth,country)}
            when(response){
                is RequestService.Result.Success ->{
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(response.message)
            }
        }
    }

    /**
     * All three requests send their failures here.
     */
    private fun onError(message: String?) {
        viewModelLoadError.value = message
        loading.value = false
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
