/*
 * Loads podcast content (library, recommended and all stories, channels, seasons, season stories,
 * genres) from the data service into LiveData that screens observe, and sends story content,
 * stream and impression requests. Each public method starts its own coroutine in viewModelScope,
 * runs one service call through RequestService.viewModelFetch with the shared loading flag, then
 * on Success writes the payload's inner data into one LiveData and clears viewModelLoadError, or
 * on Error hands the message to onError or onFollowError. No call order is required, but calls may
 * overlap and share the same LiveData, so whichever finishes last decides what observers see.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.models.GenresModal
import tz.co.smartcodes.mpaper.activities.common.services.RequestService
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelData
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonDataModel
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonModal
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryByChannelData
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryData
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal
import tz.co.smartcodes.mpaper.server.ApiClient
import tz.co.smartcodes.mpaper.server.ApiInterface
import tz.co.smartcodes.mpaper.server.BillingInterface

class PodcastViewModel : ViewModel()  {

    // data agent
    internal val rifalyData : ApiInterface = ApiClient.dataService
    /**
     * Both services are read from ApiClient once, when the view model is created, and every
     * request in this class goes through rifalyData.
     */
    internal val billingDate : BillingInterface = ApiClient.billingService
    // podcast data
    val libraryStories = MutableLiveData<StoryData>()
    val channels = MutableLiveData<ChannelData>()
    val stories = MutableLiveData<StoryData>()
    val recommendedStories = MutableLiveData<StoryData>()
    val followedStories = MutableLiveData<StoryData>()
    /**
     * Written by both fetchRelatedStories overloads and by findStoriesByChannelId, so it shows
     * whichever of those three finished last.
     */
    val relatedStories = MutableLiveData<StoryByChannelData>()
    val story = MutableLiveData<StoryModal>()
    val seasons = MutableLiveData<List<SeasonModal>>()
    val seasonStories = MutableLiveData<SeasonDataModel>()
    val genres = MutableLiveData<List<GenresModal>>()

    // error loading data
    val viewModelLoadError = MutableLiveData<String?>()
    /**
     * Only the id-based fetchRelatedStories reports here, which lets its failure be shown apart
     * from the general error.
     */
    val followedModelLoadError = MutableLiveData<String?>()
    /**
     * Passed into every viewModelFetch call; onError and onFollowError set it to false when a
     * request fails.
     */
    val loading = MutableLiveData<Boolean?>()

    // cancelled when the view model is cleared
    private var job: Job? = null

    /**
     * Starts three separate coroutines that run at the same time, so recommendedStories, channels
     * and genres may fill in any order and each may fail on its own.
     */
    fun findContent(bearer: String?, country: String?, page: Int?) {
        recommendedStories(bearer, country, page)
        findChannels(bearer, country, page)
        this.fetchGenres(country, page)
    }

    // fetch library stories
    fun fetchStoriesLibrary(userId: Int, bearer: String, page: Int?) {
        // Runs on the main dispatcher of viewModelScope, so the LiveData .value writes below
        // happen on the main thread and the job is cancelled when the view model is cleared.
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.fetchStoriesLibrary(bearer, userId, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    libraryStories.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Sends a JSON body such as
     * {"contentId":12,"contentType":"story","channel":"android","userId":0} and stores the
     * returned StoryModal in story.
     */
    fun getStoryContent(userModal: UserModel?, storyModal: StoryModal) {
        // build request body
        val jsonObject = JSONObject()
        jsonObject.put("contentId", storyModal.id)
        jsonObject.put("contentType", "story")
        jsonObject.put("channel", "android")
        // The elvis covers both a null user and a user whose userId is null; either way the body
        // carries userId 0.
        jsonObject.put("userId", userModal?.userId ?: 0)
        // "application/json" always parses, so the media type here is not null.
        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = jsonObject.toString().toRequestBody(mediaType)

        // fetch content
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.getStoryContent(requestBody)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    story.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Records a stream of the story; the response body is not kept, only the error state is
     * updated.
     */
    fun saveStoryStream(
        userModal: UserModel?,
        storyModal: StoryModal
    ) {
        // track stories
        val jsonObject = JSONObject()
        jsonObject.put("userId", userModal?.userId ?: 0)
        jsonObject.put("storyId", storyModal.id)
        // Reads the publisher from the story's channelModal, so storyModal must carry its channel.
        jsonObject.put("publisherId", storyModal.channelModal.id)
        jsonObject.put("resourceType", "story")
        jsonObject.put("channel", "android")
        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = jsonObject.toString().toRequestBody(mediaType)

        // send stream
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                // The body falls back to userId 0, but this first argument passes
                // userModal?.userId as is, so it can be null when there is no user.
                rifalyData.saveStoryStream(userModal?.userId, requestBody)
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
     * Records that the story was shown; like saveStoryStream it keeps no response data.
     */
    fun saveStoryImpression(
        userModal: UserModel?,
        storyModal: StoryModal
    ) {
        // track stories
        val jsonObject = JSONObject()
        jsonObject.put("userId", userModal?.userId ?: 0)
        // The story id goes under resourceId here, while saveStoryStream sends it as storyId.
        jsonObject.put("resourceId", storyModal.id)
        jsonObject.put("resourceType", "story")
        jsonObject.put("channel", "android")
        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = jsonObject.toString().toRequestBody(mediaType)
        // send impression
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.saveStoryImpression(requestBody)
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

    private fun searchStories(keyword: String, page: Int?) {
        // Sets the loading flag before the body is built and the coroutine launched.
        loading.value = true
        val jsonObject = JSONObject()
        // The body holds only the keyword, for example {"search":"news"}, with the page passed
        // alongside it.
        jsonObject.put("search", keyword)
        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = jsonObject.toString().toRequestBody(mediaType)
        // search content
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.searchStories(requestBody, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    // A success clears the error, but the search result itself is not stored in
                    // any LiveData.
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    // fetch channels
    fun findChannels(bearer: String?, country: String?, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.findChannels(bearer, country, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    // Shares channels with findFollowingChannels; if both run, the later response
                    // replaces the earlier one.
                    channels.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Loads the channels the bearer follows into the same channels LiveData used by findChannels.
     */
    fun findFollowingChannels(bearer: String?, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.findFollowingChannels(bearer, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    channels.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Called only from findContent; its result fills genres.
     */
    private fun fetchGenres(country: String?, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.fetchGenres(country, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    genres.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Only page is sent to the service; the country argument is not used in the request.
     */
    fun fetchAllStories(country: String?, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.fetchAllStories(page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    stories.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Takes a nullable id, unlike the category overload below, and routes failures to
     * followedModelLoadError via onFollowError instead of onError.
     */
    fun fetchRelatedStories(id: Int?, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.fetchRelatedStories(id, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    relatedStories.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    // This is the only path that uses onFollowError.
                    onFollowError(result.message)
                }
            }
        }
    }

    /**
     * Called only from findContent; on success fills recommendedStories.
     */
    private fun recommendedStories(bearer: String?, country: String?, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.recommendedStories(bearer, country, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    recommendedStories.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Shares relatedStories with both fetchRelatedStories overloads, since all three return
     * StoryByChannelData.
     */
    fun findStoriesByChannelId(id: Int, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.findStoriesByChannelId(id, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    relatedStories.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Same name as the id-based overload, but this one calls fetchCategoryStories with a non-null
     * Int and reports failures through onError.
     */
    fun fetchRelatedStories(category: Int, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.fetchCategoryStories(category, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    relatedStories.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }


    /**
     * Loads the seasons of channel id; seasons receives the list or null.
     */
    fun findSeasons(id: Int, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.findSeasons(id, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    seasons.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Needs both the channel id and the season id; the page is passed through and may be null.
     */
    fun findSeasonStories(channelId: Int, seasonId: Int, page: Int?) {
        viewModelScope.launch {
            val result = RequestService().viewModelFetch(loading) {
                rifalyData.findSeasonStories(channelId, seasonId, page)
            }
            when (result) {
                is RequestService.Result.Success -> {
                    seasonStories.value = result.data?.data
                    viewModelLoadError.value = null
                }
                is RequestService.Result.Error -> {
                    onError(result.message)
                }
            }
        }
    }

    /**
     * Sets viewModelLoadError to the message and turns loading off.
     */
    private fun onError(message: String) {
        viewModelLoadError.value = message
        loading.value = false
    }

    /**
     * Same as onError but writes followedModelLoadError, leaving viewModelLoadError unchanged.
     */
    private fun onFollowError(message: String) {
        followedModelLoadError.value = message
        loading.value = false
    }


    /**
     * viewModelScope is cancelled by the framework when the view model is cleared, which stops all
     * requests launched above.
     */
    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

}
