/*
 * Loads country, language and genre lists into LiveData that the UI observes. Countries and genres
 * are fetched through RequestService.viewModelFetch, which is given the shared loading LiveData
 * and a lambda wrapping the API call, and returns either a Success or an Error result. On success
 * the data is stored and any earlier error message is cleared. On error, onError records the
 * message and sets loading to false. Each fetch runs in viewModelScope, so it is cancelled when
 * the ViewModel is cleared.
 */
package tz.co.smartcodes.mpaper.activities.common.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tz.co.smartcodes.mpaper.activities.common.locale.Language
import tz.co.smartcodes.mpaper.activities.common.locale.getLanguages
import tz.co.smartcodes.mpaper.activities.common.models.CountryData
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface
import tz.co.smartcodes.mpaper.server.BillingInterface

class CommonViewModel : ViewModel() {
    /**
     * Genres come from this service, while countries come from billingService.
     */
    private val rifalyData: ApiInterface = ApiClient.getDataService()

    private val billingService: BillingInterface = ApiClient.getBillingService()

    val countryList = MutableLiveData<CountryData>()

    val languageList = MutableLiveData<ArrayList<Language>>()

    val genres = MutableLiveData<List<GenresModal>>()

    /**
     * Stays null after any successful fetch, so a non-null value means the latest fetch failed.
     */
    val viewModelLoadError = MutableLiveData<String?>()

    val loading = MutableLiveData<Boolean>()

    private var job: Job? = null

    fun findLanguages() {
        viewModelScope.launch {
            // Setting value directly works here because viewModelScope runs on the main
            // dispatcher.
            languageList.value = getLanguages()
        }
    }

    fun findCountries() {
         viewModelScope.launch {
             val resultService = RequestService()

             // The when block handles every Result case, so each fetch either stores data or
             // reports an error.
             when(val serviceResult = resultService.viewModelFetch(loading,{
                 billingService.getCountries()
             })){
                 is RequestService.Result.Success -> {
                     countryList.value = serviceResult.data
                     viewModelLoadError.value = null
                 }
                 is RequestService.Result.Error -> {
                     onError(serviceResult.message)
                 }
             }
         }
    }

    fun findGenres(country: String?, page: Int?) {
         viewModelScope.launch {
             val resultService = RequestService()

             when (val serviceResult = resultService.viewModelFetch(loading,{
                 rifalyData.getGenres(country,page)
             })){
                 is RequestService.Result.Success -> {
                     // Takes the inner list from the response body, giving null if the body is
                     // null.
                     genres.value = serviceResult.data?.data
                     viewModelLoadError.value = null
                 }
                 is RequestService.Result.Error -> {
                     onError(serviceResult.message)
                 }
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
