/*
 * Loads the notification types from the API and exposes them, the last error message and a loading
 * flag as LiveData for a screen to observe. findNotifications starts a coroutine in viewModelScope
 * and hands the request and the loading updates to RequestService.viewModelFetch. It then
 * publishes either the list or the error message.
 */
package tz.co.smartcodes.mpaper.activities.notifications.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.activities.notifications.models.NotificationTypeModal
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface

class NotificationViewModel: ViewModel() {
    private val rifalyData: ApiInterface = ApiClient.getDataService()
    val notificationType = MutableLiveData<List<NotificationTypeModal>>()
    val viewModelLoadError = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()

    private var job: Job? = null

    fun findNotifications(){
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading){rifalyData.getNotificationType()}
            when (result) {
                is RequestService.Result.Success -> {
                    // A null response body publishes null rather than an empty list, and a success
                    // also clears any earlier error.
                    notificationType.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }
        }
    }

    /**
     * Resets loading on the error path; the success branch does not set loading itself.
     */
    private fun onError(message: String?) {
        viewModelLoadError.value = message
        loading.value = false
    }

    override fun onCleared() {
        super.onCleared()
        // Clear our asynchronous operation when the view model is cleared
        job?.cancel()
    }

}
