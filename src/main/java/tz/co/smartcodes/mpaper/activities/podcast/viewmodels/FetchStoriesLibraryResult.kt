/*
 * Unlike the other helpers, goes through billingDate, forwarding token, userId and page to
 * getUserStoriesHistory and returning its Retrofit response.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryResponse

internal suspend fun PodcastViewModel.fetchStoriesLibraryResult(
    token: String,
    userId: Int,
    page: Int?
): Response<StoryResponse> = billingDate.getUserStoriesHistory(token, userId, page)
