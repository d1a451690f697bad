/*
 * Backs a search screen: it loads genres, today's papers and magazines for a country, and runs
 * keyword searches, publishing each result through its own LiveData. Each request starts a
 * coroutine in viewModelScope and passes the shared loading LiveData to a new RequestService. A
 * success writes the matching LiveData and clears viewModelLoadError. A failure goes to onError,
 * which sets the message and turns loading off.
 */
package tz.co.smartcodes.mpaper.activities.search.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.search.models.SearchModel
import tz.co.smartcodes.mpaper.activities.search.models.SearchResultData
import tz.co.smartcodes.mpaper.activities.common.models.GenresData
import tz.co.smartcodes.mpaper.activities.publications.models.PaperData
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface

class SearchViewModel: ViewModel() {

    val rifalyData: ApiInterface = ApiClient.dataService
    val todayPapers = MutableLiveData<List<PaperModal>>()
    val magazine = MutableLiveData<List<PaperModal>>()
    val searchPapers = MutableLiveData<SearchModel>()
    val genres = MutableLiveData<List<GenresModal>>()
    val viewModelLoadError = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    private var job : Job? = null
    var page: Int = 1


    /**
     * Starts three separate coroutines that can finish in any order, and they share loading and
     * viewModelLoadError. A fetch that succeeds after another has failed sets the error back to
     * null.
     */
    fun findListing(country: String){
        fetchGenres(country)
        fetchTodayPapers(country)
        fetchMagazine(country)
    }

    fun searchPublications(keyword:String, page: Int?){
        // Set on the calling thread before the coroutine starts. LiveData's value setter must be
        // called on the main thread.
        loading.value = true
        val json = JSONObject()
        // The body is a JSON object with one key, so the keyword news gives {"search":"news"}.
        json.put("search", keyword)
        val jsonData = json.toString()
        val requestBody = jsonData.toRequestBody("application/json".toMediaTypeOrNull())
        viewModelScope.launch {

            val requestService = RequestService()
            // Passes the nullable page parameter, which shadows the page field.
            val result = requestService.viewModelFetch(loading){rifalyData.search(requestBody, page)}

            when(result){
                is RequestService.Result.Success ->{
                    // The nullable cast lets null data become a null searchPapers value. A
                    // non-null object of another type would throw ClassCastException.
                    searchPapers.value = (result.data as SearchResultData?)?.data
                    viewModelLoadError.value = null
                }

                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }

    }

    private fun fetchGenres(country: String){
        viewModelScope.launch {

            val requestService = RequestService()
            // Unlike search, this request uses the page field, which starts at 1.
            val result = requestService.viewModelFetch(loading){rifalyData.getGenres(country, page)}

            when(result){

                is RequestService.Result.Success ->{
                    genres.value = (result.data as GenresData?)?.data
                    viewModelLoadError.value = null
                }

                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }

    }

    private fun fetchTodayPapers(country: String){
        viewModelScope.launch {

            val requestService = RequestService()
            val result = requestService.viewModelFetch(loading){rifalyData.findTodayPapers(country)}

            when(result){
                is RequestService.Result.Success ->{
                    todayPapers.value = (result.data as PaperData?)?.data
                    viewModelLoadError.value = null
                }

                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    private fun fetchMagazine(country: String){
        viewModelScope.launch {
            // A fixed string passed as the first argument of getTodayMagazine.
            val type = "2"
            val requestService = RequestService()
            val result = requestService.viewModelFetch(loading){rifalyData.getTodayMagazine(type, country)}

            when(result){

                is RequestService.Result.Success ->{
                    magazine.value = (result.data as PaperData?)?.data
                    viewModelLoadError.value = null
                }

                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }

    }

    /**
     * Shared by every fetch, so the most recent failure decides the message shown.
     */
    private fun onError(message: String) {
        viewModelLoadError.value = message
        loading.value = false
    }

    /**
     * The framework cancels coroutines launched in viewModelScope when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
