/*
 * Loads one page of promotions for a country and publishes the result through LiveData for the
 * screen to observe. fetchPromotions starts a coroutine in viewModelScope and passes the loading
 * flag and the data-service call to RequestService.viewModelFetch. On success it posts the
 * promotion list and clears the error. On error it posts the message and sets loading to false.
 */
package tz.co.smartcodes.mpaper.activities.promotions.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.activities.promotions.models.PromoData
import tz.co.smartcodes.mpaper.activities.promotions.models.PromoModal
import tz.co.smartcodes.mpaper.server.ApiClient

class PromotionViewModel : ViewModel() {

    private var job: Job? = null

    private val rifalyData = ApiClient.dataService

    val promotions: MutableLiveData<List<PromoModal>> = MutableLiveData()
    val viewModelLoadError: MutableLiveData<String> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    fun fetchPromotions(country: String, page: Int) {
        viewModelScope.launch {
            val requestService = RequestService()
            when (val result =
                requestService.viewModelFetch(loading) {
                    rifalyData.getPromotions(
                        country,
                        page
                    )
                }) {
                is RequestService.Result.Success<*> -> {
                    // If the result or its body is null, promotions becomes null rather than an
                    // empty list.
                    promotions.value = (result.data as PromoData?)?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> onError(result.message)
            }

        }
    }

    private fun onError(message: String) {
        viewModelLoadError.value = message
        loading.value = false
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
