/*
 * Passes category as the id argument of rifalyData.getStoryById, with page unchanged, and returns
 * the raw Retrofit response.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelStoriesResponse

internal suspend fun PodcastViewModel.fetchRelatedStoriesByCategoryResult(
    category: Int,
    page: Int?
): Response<ChannelStoriesResponse> = rifalyData.getStoryById(category, page)
