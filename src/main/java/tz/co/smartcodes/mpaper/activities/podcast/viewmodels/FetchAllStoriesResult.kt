/*
 * Returns the raw Retrofit response of rifalyData.getStories for the fixed "all" listing at the
 * given, possibly null, page.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.StoryResponse

internal suspend fun PodcastViewModel.fetchAllStoriesResult(
    page: Int?
): Response<StoryResponse> = rifalyData.getStories("all", page)
