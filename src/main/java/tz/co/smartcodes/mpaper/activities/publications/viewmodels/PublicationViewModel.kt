/*
 * Loads publication, library, genre, country, promotion and podcast data from rifalyData and
 * publishes each result in its own MutableLiveData for screens to observe. Every network fetcher
 * launches a coroutine in viewModelScope and wraps the service call in
 * RequestService().viewModelFetch(loading). On Success it writes the payload, usually the inner
 * data field, and clears viewModelLoadError; on Error it goes through onError. Public find/get
 * methods start several fetchers at once, so their results arrive in no fixed order. All fetchers
 * share one loading flag and one error LiveData, so a success from one call clears an error left
 * by another.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.locale.Language
import tz.co.smartcodes.mpaper.activities.common.locale.getLanguages
import tz.co.smartcodes.mpaper.activities.common.models.CountryData
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.activities.common.services.RequestService.Result.Error
import tz.co.smartcodes.mpaper.activities.common.services.RequestService.Result.Success
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelData
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonDataModel
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonModal
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryByChannelData
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryData
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.activities.promotions.models.PromoModal
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.LibraryPublicationData
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationContent
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationModal
import tz.co.smartcodes.mpaper.server.ApiClient

class PublicationViewModel: ViewModel() {
    /**
     * Service used by every network fetch below. Each call passes it inside the viewModelFetch
     * lambda, so the request runs under the shared loading flag.
     */
    internal val rifalyData = ApiClient.dataService
    internal val billingService = ApiClient.billingService

    private var job: Job? = null

    val magazines = MutableLiveData<PublicationModal?>()
    val todayPapers = MutableLiveData<List<PaperModal?>?>()
    /**
     * Filled only by fetchMagazine with the inner data list of getMagazines. It is separate from
     * the magazines field above.
     */
    val magazine = MutableLiveData<List<PaperModal?>?>()
    val publication = MutableLiveData<PublicationContent?>()
    /**
     * Written by both fetchPaper and fetchPreviousPapers. When both are in flight, whichever
     * finishes last decides the value observers see.
     */
    val papers = MutableLiveData<PublicationModal?>()
    val libraryNewspapersData = MutableLiveData<LibraryPublicationData?>()
    val libraryMagazinesData = MutableLiveData<LibraryPublicationData?>()
    val libraryPublicationData = MutableLiveData<LibraryPublicationData?>()
    val countryList = MutableLiveData<CountryData>()
    val languageList = MutableLiveData<ArrayList<Language>>()
    val genres = MutableLiveData<List<GenresModal>?>()
    val promotions = MutableLiveData<List<PromoModal?>?>()
    val channels = MutableLiveData<ChannelData?>()
    val stories = MutableLiveData<StoryData?>()
    val recommendedStories = MutableLiveData<StoryData?>()
    val relatedStories = MutableLiveData<StoryByChannelData?>()
    val story = MutableLiveData<StoryModal?>()
    val seasons = MutableLiveData<List<SeasonModal?>?>()
    val seasonStories = MutableLiveData<SeasonDataModel?>()


    /**
     * Set to the message by onError and reset to null by each successful fetch. It holds only the
     * latest outcome among all concurrent calls.
     */
    val viewModelLoadError = MutableLiveData<String?>()
    /**
     * Passed to every viewModelFetch call. onError also sets it to false directly.
     */
    val loading = MutableLiveData<Boolean?>()

    fun findGenres(country: String?) {
        fetchGenres(country)
    }

    /**
     * Starts two independent requests for today's papers and magazines for the given country. They
     * complete separately into todayPapers and magazine.
     */
    fun findPublications(bearer: String?, country: String?, page: Int?) {
        fetchTodayPapers(country)
        fetchMagazine(country)
    }

    /**
     * Loads one page of papers for category cat into papers, replacing whatever
     * fetchPreviousPapers last stored there.
     */
    fun getPublications(cat: Int, page: Int, country: String?) {
        fetchPaper(cat, page, country)
    }

    /**
     * Runs the newspaper and magazine library queries in parallel with the same user, token and
     * page. The two queries differ only in the type string passed to
     * findPublicationsLibraryWithPage.
     */
    fun getPublicationLibrary(userId: Int, token: String, page: Int?) {
        findNewspapersLibrary(userId, token, page)
        findMagazinesLibrary(userId, token, page)
    }

    /**
     * Previous issues go into papers. Genres use the overload without a page, so the genre list is
     * not paged here.
     */
    fun findRelatedPublication(id: Int, country: String?, page: Int?) {
        fetchPreviousPapers(id, page)
        fetchGenres(country)
    }

    /**
     * Starts three concurrent requests. Genres here use the paged overload, so genres holds only
     * the requested page.
     */
    fun findContent(bearer: String?, country: String?, page: Int?) {
        recommendedStories(bearer, country, page)
        findChannels(bearer, country, page)
        fetchGenres(country, page)
    }

    /**
     * Paged counterpart of fetchGenres(country). Both overloads write the same genres LiveData, so
     * the last one to finish wins.
     */
    private fun fetchGenres(country: String?, page: Int?) {
        viewModelScope.launch {
            // The result is read with ?. chaining, so a Success with no body sets genres to null
            // instead of throwing.
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.getGenresWithPage(country, page, 1) }) {
                is Success -> {
                    genres.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    private fun fetchTodayPapers(country: String?) {
        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.getTodayPapers(country) }) {
                is Success -> {
                    todayPapers.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }
    /**
     * Fetches the magazine list for a country. It does not page, unlike fetchPaper.
     */
    private fun fetchMagazine(country: String?) {
        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.getMagazines(country) }) {
                is Success -> {
                    magazine.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    fun findChannels(bearer: String?, country: String?, page: Int?) {
        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) {
                // A null or empty token picks the unauthenticated call. Any other value is sent
                // as "Bearer $bearer".
                if (bearer.isNullOrEmpty()) rifalyData.findChannelsWithoutAuth(1, country, page)
                else rifalyData.findChannels("Bearer $bearer", 1, country, page)
            }) {
                is Success -> {
                    channels.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Expects the raw token without a prefix, because "Bearer " is prepended here. The result goes
     * to libraryNewspapersData.
     */
    fun findNewspapersLibrary(userId: Int, bearer: String, page: Int?) {
        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.findPublicationsLibraryWithPage("Bearer $bearer", userId, 1, "d", page) }) {
                is Success -> {
                    libraryNewspapersData.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    fun findMagazinesLibrary(userId: Int, bearer: String, page: Int?) {
        viewModelScope.launch {
            // Same request as findNewspapersLibrary except for the type argument. It writes
            // libraryMagazinesData, so the two lists never overwrite each other.
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.findPublicationsLibraryWithPage("Bearer $bearer", userId, 1, "w", page) }) {
                is Success -> {
                    libraryMagazinesData.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    fun findPublicationsLibrary(userId: Int, bearer: String, page: Int?) {
        viewModelScope.launch {
            // Passes an empty type string and stores the response in libraryPublicationData, a
            // third LiveData kept apart from the newspaper and magazine lists.
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.findPublicationsLibraryWithPage("Bearer $bearer", userId, 1, "", page) }) {
                is Success -> {
                    libraryPublicationData.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Fills the list locally from getLanguages. There is no network call, so loading and
     * viewModelLoadError are left untouched.
     */
    fun findLanguages() {
        viewModelScope.launch {
            languageList.value = getLanguages()
        }
    }

    fun findCountries() {
        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.findCountries() }) {
                is Success -> {
                    // Stores the whole response object, not an inner data field as the other
                    // fetchers do.
                    countryList.value = result.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    private fun fetchPaper(category: Int, page: Int, country: String?) {
        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.getPaper(category, country, page, 1) }) {
                is Success -> {
                    papers.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Unpaged genre request. It is used by findGenres and findRelatedPublication.
     */
    private fun fetchGenres(country: String?) {
        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.getGenres(country, 1) }) {
                is Success -> {
                    genres.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Loads earlier issues for publication id into papers, sharing that LiveData with fetchPaper.
     */
    private fun fetchPreviousPapers(id: Int, page: Int?) {
        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.getPreviousPapers(id, 1, page) }) {
                is Success -> {
                    papers.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    fun getPublicationContent(userModal: UserModel?, paperModal: PaperModal) {
        // The request body is built synchronously before the coroutine starts, so it reflects
        // paperModal and userModal at call time.
        val jsonObject = JSONObject()
        jsonObject.put("contentId", paperModal.id)
        jsonObject.put("contentType", "story")
        jsonObject.put("channel", "android")
        // With a null userModal the value is null, and org.json's put removes the key for null. An
        // anonymous request therefore carries no userId field at all.
        jsonObject.put("userId", userModal?.userId)
        val json = jsonObject.toString()
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.getPublicationContent(body) }) {
                is Success -> {
                    // A Success with a null body neither changes publication nor clears the error,
                    // so the previous content stays on screen.
                    result.data?.let {
                        publication.value = it
                        viewModelLoadError.value = null
                    }
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    fun saveImpression(userModel: UserModel?, paperModal: PaperModal) {
        // categoryId is turned into a string for the lookup, and whatever findCategory returns is
        // stringified as resourceType.
        val category = PublicationHelper.findCategory(paperModal.categoryId.toString()).toString()
        val jsonObject = JSONObject()
        // Unlike getPublicationContent, a missing user is sent as userId 0, so the key is always
        // present.
        jsonObject.put("userId", userModel?.userId ?: 0)
        jsonObject.put("resourceId", paperModal.id)
        jsonObject.put("resourceType", category)
        jsonObject.put("channel", "android")
        val json = jsonObject.toString()
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())

        viewModelScope.launch {
            // Nothing is stored on success. The call only runs the loading flag and clears or sets
            // viewModelLoadError.
            when (val result = RequestService().viewModelFetch(loading) { rifalyData.saveImpression(body) }) {
                is Success -> {
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * page is a non-null Int here, unlike most fetchers. The response's inner data list goes to
     * promotions.
     */
    fun fetchPromotions(country: String?, page: Int) {
        viewModelScope.launch {
            when (val requestResult = RequestService().viewModelFetch(loading) { rifalyData.getPromotions(country, 1, page, 1) }) {
                is Success -> {
                    promotions.value = requestResult.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(requestResult.message)
                }
            }
        }
    }

    private fun recommendedStories(bearer: String?, country: String?, page: Int?) {
        viewModelScope.launch {
            when (val storiesResult = RequestService().viewModelFetch(loading) {
                // Same token rule as findChannels: null or "" selects the call without auth.
                if (bearer.isNullOrEmpty()) rifalyData.getRecommendedStoryWithoutAuth(country, 1, page)
                else rifalyData.getRecommendedStory("Bearer $bearer", country, 1, page)
            }) {
                is Success -> {
                    // Stored in recommendedStories, not stories. Only this fetcher fills it.
                    recommendedStories.value = storiesResult.data?.data
                    viewModelLoadError.value = null
                }
                is Error -> {
                    onError(storiesResult.message)
                }
            }
        }
    }

    /**
     * Shared failure path for every fetcher. A null message is published as is, which observers
     * cannot tell apart from the null a success writes.
     */
    private fun onError(message: String?) {
        viewModelLoadError.value = message
        loading.value = false
    }

    /**
     * Coroutines started in viewModelScope are cancelled by the framework when the ViewModel is
     * cleared, so pending fetches stop before they can write to the LiveData.
     */
    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
