/*
 * Sends JSON request bodies to remote services through two clients from ApiClient, and reports the
 * outcome to observers through LiveData. Each method launches a coroutine in viewModelScope and
 * passes its call to RequestService.viewModelFetch, together with the shared loading LiveData. On
 * Success, viewModelLoadError is cleared, and only loginUser also stores the parsed body in
 * emailLoginResponse. On Error, onError publishes the message and sets loading to false. Because
 * viewModelScope runs on the main thread by default, the plain value assignments here are allowed.
 */
package tz.co.smartcodes.mpaper.activities.auth.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.auth.models.LoginInputModel
import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryStreamModel
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationImpressionModel
import tz.co.smartcodes.mpaper.server.ApiClient

class AuthViewModel : ViewModel()   {




    /**
     * Both clients are fetched once per ViewModel. loginUser and createAccount use dataService,
     * and all other methods use billingService.
     */
    private val dataService = ApiClient.getDataService()
    private val billingService = ApiClient.getBillingService()
    private var job: Job? = null

    val emailLoginResponse = MutableLiveData<JSONObject>()
    val registerResponse = MutableLiveData<JSONObject>()
    val phoneLoginResponse = MutableLiveData<JSONObject>()
    val updateAccountResponse = MutableLiveData<JSONObject>()
    val createProfileResponse = MutableLiveData<JSONObject>()


    /**
     * Every request passes this into viewModelFetch, so one flag covers all calls that are in
     * flight at once.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * Every success resets this to null, so a non-null value always means the latest finished
     * request failed.
     */
    val viewModelLoadError = MutableLiveData<String>()

    /**
     * The body is built before the coroutine starts, so all input is read on the calling thread.
     */
    fun loginUser(loginInputModel: LoginInputModel) {

        val dataInput = JSONObject().apply {
            put("login_id", loginInputModel.login_id.trim())
            put("firebasetoken", loginInputModel.firebasetoken)
            put("password", loginInputModel.password)
        }.toString().toRequestBody("application/json".toMediaType())

        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                dataService.login(dataInput)
            }

            when (result) {
                is RequestService.Result.Success -> {
                    // The body text is read once with string() and must be a JSON object. A null
                    // data sets emailLoginResponse to null instead of leaving the old value in
                    // place.
                    emailLoginResponse.value = result.data?.let { JSONObject(it.string()) }
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Posts the four impression fields (userId, resourceId, resourceType, channel) to
     * dataService.login. On success it only clears the error and discards the response body.
     */
    fun createAccount(content: PublicationImpressionModel) {
        val dataInput = JSONObject().apply {
            put("userId", content.userId)
            put("resourceId", content.resourceId)
            put("resourceType", content.resourceType)
            put("channel", content.channel)
        }.toString().toRequestBody("application/json".toMediaType())

        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                dataService.login(dataInput)
            }

            when (result) {
                is RequestService.Result.Success -> {
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Sends the same four impression fields to billingService.saveImpression, and likewise keeps
     * no response data.
     */
    fun addUserProfile(content: PublicationImpressionModel) {
        val dataInput = JSONObject().apply {
            put("userId", content.userId)
            put("resourceId", content.resourceId)
            put("resourceType", content.resourceType)
            put("channel", content.channel)
        }.toString().toRequestBody("application/json".toMediaType())

        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                billingService.saveImpression(dataInput)
            }

            when (result) {
                is RequestService.Result.Success -> {
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * The bearer string is passed as the first argument of saveStream, followed by a body with
     * userId, publisherId, storyId and channel.
     */
    fun forgotPassword(bearer: String, content: StoryStreamModel) {
        val dataInput = JSONObject().apply {
            put("userId", content.userId)
            put("publisherId", content.publisherId)
            put("storyId", content.storyId)
            put("channel", content.channel)
        }.toString().toRequestBody("application/json".toMediaType())

        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                billingService.saveStream(bearer, dataInput)
            }

            when (result) {
                is RequestService.Result.Success -> {
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Calls getBundles with auth first and country second, which reverses this method's parameter
     * order. verifyCode below does exactly the same request and handling.
     */
    private fun resetPassword(country: String, auth: String) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                billingService.getBundles(auth, country)
            }

            when (result) {
                is RequestService.Result.Success -> {
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    private fun verifyCode(country: String, auth: String) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                billingService.getBundles(auth, country)
            }

            when (result) {
                is RequestService.Result.Success -> {
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Resets loading here because the error path may end before viewModelFetch clears the flag, so
     * a failed request does not leave a spinner showing.
     */
    private fun onError(message: String) {
        viewModelLoadError.value = message
        loading.value = false
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

}
