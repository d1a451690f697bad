/*
 * Declares the HTTP endpoints that ApiClient turns into a working service with retrofit.create.
 * Most methods are suspend functions returning Response, so a non-2xx status comes back inside the
 * Response (check isSuccessful, read errorBody) rather than throwing, while a transport failure
 * throws. The three Call-returning methods must instead be run with execute or enqueue. Typed
 * results are parsed from JSON by the Gson converter ApiClient installs; ResponseBody results are
 * left for the caller to read and close. Paths have no leading slash, so they are appended to the
 * base URL's path, and ApiClient's interceptor later swaps only scheme, host and port.
 */
package tz.co.smartcodes.mpaper.server

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import tz.co.smartcodes.mpaper.activities.common.models.CountryData
import tz.co.smartcodes.mpaper.activities.common.models.GenresData
import tz.co.smartcodes.mpaper.activities.notifications.models.NotificationTypeData
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentData
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelResponseModal
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelStoriesResponse
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonData
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonResponseModal
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryContent
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryResponse
import tz.co.smartcodes.mpaper.activities.promotions.models.PromoData
import tz.co.smartcodes.mpaper.activities.publications.models.LibraryPublicationResponse
import tz.co.smartcodes.mpaper.activities.publications.models.PaperData
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationContent
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationData
import tz.co.smartcodes.mpaper.activities.search.models.SearchResultData

/**
 * The app's data API (Retrofit). Paths are relative to AppConstant.BASE_URL; a bearer token goes
 * in the Authorization header as the caller gives it (a null header is left out); request bodies
 * are the JSON bodies the callers build.
 */
interface ApiInterface {

    // auth
    @POST("auth/login")
    suspend fun login(@Body body: RequestBody): Response<ResponseBody>

    /**
     * Like every call in this auth group, it sends no Authorization header, so it can run before
     * the app holds any token.
     */
    @POST("auth/google-login")
    suspend fun googleLogin(@Body body: RequestBody): Response<ResponseBody>

    @POST("auth/phone-login")
    suspend fun phoneLogin(@Body body: RequestBody): Response<ResponseBody>

    @POST("auth/phone-login/verify")
    suspend fun verifyPhoneLogin(@Body body: RequestBody): Response<ResponseBody>

    @POST("auth/verify-otp")
    suspend fun verifyOtp(@Body body: RequestBody): Response<ResponseBody>

    @POST("auth/register")
    suspend fun register(@Body body: RequestBody): Response<ResponseBody>

    /**
     * Not suspend: the returned Call does nothing until execute (blocking, so off the main thread)
     * or enqueue runs it, and each Call runs once, so a retry needs clone().
     */
    @POST("auth/register-user")
    fun registerUser(@Body body: RequestBody): Call<ResponseBody>

    /**
     * With enqueue, a non-2xx reply still arrives in onResponse; only network or parsing failures
     * reach onFailure.
     */
    @POST("auth/check-user")
    fun checkUser(@Body body: RequestBody): Call<ResponseBody>

    /**
     * A non-2xx status does not throw here; the caller must test isSuccessful before reading the
     * body.
     */
    @POST("auth/user-exists")
    suspend fun findUserExist(@Body body: RequestBody): Response<ResponseBody>

    /**
     * Call form again, and unlike editProfile it carries no Authorization header; the body alone
     * identifies the user.
     */
    @POST("auth/update-user")
    fun updateUser(@Body body: RequestBody): Call<ResponseBody>

    @POST("auth/forgot-password")
    suspend fun forgotPassword(@Body body: RequestBody): Response<ResponseBody>

    @POST("auth/reset-password")
    suspend fun resetPassword(@Body body: RequestBody): Response<ResponseBody>

    @POST("auth/verify-code")
    suspend fun verifyCode(@Body body: RequestBody): Response<ResponseBody>

    // account
    @POST("account/change-password")
    suspend fun changePassword(
        @Header("Authorization") token: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * A PUT, and the token is nullable here while changePassword requires one.
     */
    @PUT("account/profile")
    suspend fun editProfile(
        @Header("Authorization") token: String?,
        @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * No header: the device token is tied to a user only by what the body carries.
     */
    @POST("account/device-token")
    suspend fun saveUserDeviceToken(@Body body: RequestBody): Response<ResponseBody>

    // common
    @GET("countries")
    suspend fun findCountries(): Response<CountryData>

    /**
     * Retrofit drops a null query value, so getGenres(null, null) requests plain "genres" with no
     * query string.
     */
    @GET("genres")
    suspend fun getGenres(
        @Query("country") country: String?,
        @Query("page") page: Int?
    ): Response<GenresData>

    /**
     * status is a non-null Int and is always sent; getGenresWithPage("TZ", null, 1) gives
     * genres/with-page?country=TZ&status=1, parameters in declaration order.
     */
    @GET("genres/with-page")
    suspend fun getGenresWithPage(
        @Query("country") country: String?,
        @Query("page") page: Int?,
        @Query("status") status: Int
    ): Response<GenresData>

    // notifications
    @GET("notifications/types")
    suspend fun getNotificationType(): Response<NotificationTypeData>

    // publications
    @GET("publications/today")
    suspend fun getTodayPapers(@Query("country") country: String?): Response<PaperData>

    /**
     * Unlike getTodayPapers, country is non-null, so this request always names a country.
     */
    @GET("publications/today/newspapers")
    suspend fun findTodayPapers(@Query("country") country: String): Response<PaperData>

    @GET("publications/magazines")
    suspend fun getMagazines(@Query("country") country: String?): Response<PaperData>

    /**
     * type is URL-encoded into the path, so a "/" inside it becomes %2F rather than an extra
     * segment.
     */
    @GET("publications/type/{type}/today")
    suspend fun getTodayMagazine(
        @Path("type") type: String,
        @Query("country") country: String
    ): Response<PaperData>

    /**
     * Returns the paged PublicationData, not PaperData; page and status are non-null and always
     * sent.
     */
    @GET("publications")
    suspend fun getPaper(
        @Query("category") category: Int,
        @Query("country") country: String?,
        @Query("page") page: Int,
        @Query("status") status: Int
    ): Response<PublicationData>

    /**
     * id fills the path: id 12, status 1, page null gives publications/12/previous?status=1.
     */
    @GET("publications/{id}/previous")
    suspend fun getPreviousPapers(
        @Path("id") id: Int,
        @Query("status") status: Int,
        @Query("page") page: Int?
    ): Response<PublicationData>

    /**
     * A POST that reads content; the body's fields choose what is returned, parsed into
     * PublicationContent.
     */
    @POST("publications/content")
    suspend fun getPublicationContent(@Body body: RequestBody): Response<PublicationContent>

    /**
     * The reply is left raw; a caller that ignores it should still close the ResponseBody to free
     * the connection.
     */
    @POST("publications/impressions")
    suspend fun saveImpression(@Body body: RequestBody): Response<ResponseBody>

    /**
     * Search terms go in the JSON body while the page travels as a query parameter.
     */
    @POST("publications/search")
    suspend fun search(
        @Body body: RequestBody,
        @Query("page") page: Int?
    ): Response<SearchResultData>

    /**
     * Needs a token and the user's id in the path; filter and status are non-null, so both are
     * always sent.
     */
    @GET("library/{userId}/publications")
    suspend fun findPublicationsLibraryWithPage(
        @Header("Authorization") token: String,
        @Path("userId") userId: Int,
        @Query("status") status: Int,
        @Query("filter") filter: String,
        @Query("page") page: Int?
    ): Response<LibraryPublicationResponse>

    // promotions
    @GET("promotions")
    suspend fun getPromotions(
        @Query("country") country: String,
        @Query("page") page: Int
    ): Response<PromoData>

    /**
     * Overloads the two-argument getPromotions: four arguments select promotions/filtered, two
     * select promotions; country is nullable only in this form.
     */
    @GET("promotions/filtered")
    suspend fun getPromotions(
        @Query("country") country: String?,
        @Query("status") status: Int,
        @Query("page") page: Int,
        @Query("type") type: Int
    ): Response<PromoData>

    // podcast
    @GET("library/{userId}/stories")
    suspend fun fetchStoriesLibrary(
        @Header("Authorization") token: String,
        @Path("userId") userId: Int,
        @Query("page") page: Int?
    ): Response<StoryResponse>

    /**
     * Story counterpart of getPublicationContent, parsed into StoryContent.
     */
    @POST("stories/content")
    suspend fun getStoryContent(@Body body: RequestBody): Response<StoryContent>

    /**
     * userId goes in the query string, not the body; null drops it from the URL.
     */
    @POST("stories/streams")
    suspend fun saveStoryStream(
        @Query("userId") userId: String?,
        @Body body: RequestBody
    ): Response<ResponseBody>

    @POST("stories/impressions")
    suspend fun saveStoryImpression(@Body body: RequestBody): Response<ResponseBody>

    /**
     * Same shape as search, but parsed as StoryResponse.
     */
    @POST("stories/search")
    suspend fun searchStories(
        @Body body: RequestBody,
        @Query("page") page: Int?
    ): Response<StoryResponse>

    @GET("stories")
    suspend fun fetchAllStories(@Query("page") page: Int?): Response<StoryResponse>

    /**
     * Same parameters as getGenres, under the stories path.
     */
    @GET("stories/genres")
    suspend fun fetchGenres(
        @Query("country") country: String?,
        @Query("page") page: Int?
    ): Response<GenresData>

    /**
     * A null storyId leaves the storyId parameter out of the request.
     */
    @GET("stories/related")
    suspend fun fetchRelatedStories(
        @Query("storyId") id: Int?,
        @Query("page") page: Int?
    ): Response<ChannelStoriesResponse>

    /**
     * Token is optional here, unlike getRecommendedStory, which requires one.
     */
    @GET("stories/recommended")
    suspend fun recommendedStories(
        @Header("Authorization") token: String?,
        @Query("country") country: String?,
        @Query("page") page: Int?
    ): Response<StoryResponse>

    @GET("stories/recommended/list")
    suspend fun getRecommendedStory(
        @Header("Authorization") token: String,
        @Query("country") country: String?,
        @Query("status") status: Int,
        @Query("page") page: Int?
    ): Response<StoryResponse>

    /**
     * Counterpart of getRecommendedStory with no header at all, for callers without a token.
     */
    @GET("stories/recommended/public")
    suspend fun getRecommendedStoryWithoutAuth(
        @Query("country") country: String?,
        @Query("status") status: Int,
        @Query("page") page: Int?
    ): Response<StoryResponse>

    /**
     * category 3, page 2 gives genres/3/stories?page=2.
     */
    @GET("genres/{category}/stories")
    suspend fun fetchCategoryStories(
        @Path("category") category: Int,
        @Query("page") page: Int?
    ): Response<ChannelStoriesResponse>

    /**
     * Overloaded with the four-argument findChannels, which calls channels/list and requires the
     * token.
     */
    @GET("channels")
    suspend fun findChannels(
        @Header("Authorization") token: String?,
        @Query("country") country: String?,
        @Query("page") page: Int?
    ): Response<ChannelResponseModal>

    @GET("channels/list")
    suspend fun findChannels(
        @Header("Authorization") token: String,
        @Query("status") status: Int,
        @Query("country") country: String?,
        @Query("page") page: Int?
    ): Response<ChannelResponseModal>

    /**
     * Public form of channels/list with no Authorization header.
     */
    @GET("channels/public")
    suspend fun findChannelsWithoutAuth(
        @Query("status") status: Int,
        @Query("country") country: String?,
        @Query("page") page: Int?
    ): Response<ChannelResponseModal>

    @GET("channels/following")
    suspend fun findFollowingChannels(
        @Header("Authorization") token: String?,
        @Query("page") page: Int?
    ): Response<ChannelResponseModal>

    @GET("channels/{id}/stories")
    suspend fun findStoriesByChannelId(
        @Path("id") id: Int,
        @Query("page") page: Int?
    ): Response<ChannelStoriesResponse>

    @GET("channels/{id}/seasons")
    suspend fun findSeasons(
        @Path("id") id: Int,
        @Query("page") page: Int?
    ): Response<SeasonData>

    /**
     * Two path values: channelId 4, seasonId 2, page null give channels/4/seasons/2/stories.
     */
    @GET("channels/{channelId}/seasons/{seasonId}/stories")
    suspend fun findSeasonStories(
        @Path("channelId") channelId: Int,
        @Path("seasonId") seasonId: Int,
        @Query("page") page: Int?
    ): Response<SeasonResponseModal>

    @POST("channels/{channelId}/follow")
    suspend fun followChannel(
        @Header("Authorization") token: String,
        @Path("channelId") channelId: Int
    ): Response<ResponseBody>

    @POST("channels/{channelId}/unfollow")
    suspend fun unfollowChannel(
        @Header("Authorization") token: String,
        @Path("channelId") channelId: Int
    ): Response<ResponseBody>

    // payments
    @POST("payments/tigo-pesa")
    suspend fun tigoPesaRequest(@Body body: RequestBody): Response<PaymentData>

    /**
     * Of the payment calls, only tigoPesaRequest and otherCountryRequest parse a PaymentData; the
     * rest return the raw body.
     */
    @POST("payments/tigo-pesa/send")
    suspend fun sendTigoPesaRequest(@Body body: RequestBody): Response<ResponseBody>

    @POST("payments/mpesa")
    suspend fun mPesaRequest(@Body body: RequestBody): Response<ResponseBody>

    @POST("payments/airtel-money")
    suspend fun airtelRequest(@Body body: RequestBody): Response<ResponseBody>

    @POST("payments/other-country")
    suspend fun otherCountryRequest(@Body body: RequestBody): Response<PaymentData>

    @POST("payments/dpo")
    suspend fun dpoRequest(@Body body: RequestBody): Response<ResponseBody>

    /**
     * token here is a query parameter, not the Authorization header; all three values are
     * non-null, so always sent.
     */
    @GET("payments/dpo/verify")
    suspend fun verifyDpoRequest(
        @Query("token") token: String,
        @Query("companyRef") companyRef: String,
        @Query("channel") channel: String
    ): Response<ResponseBody>

    @POST("payments/promo-code")
    suspend fun promoRequest(@Body body: RequestBody): Response<ResponseBody>

    @POST("payments/promo-code/find")
    suspend fun findPromoCode(@Body body: RequestBody): Response<ResponseBody>

    /**
     * Parsed into SubscriptionData; no Authorization header, so the body identifies the user.
     */
    @POST("payments/subscribe")
    suspend fun subscribeRequest(@Body body: RequestBody): Response<SubscriptionData>
}
