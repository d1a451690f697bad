/*
 * Calls rifalyData.getStoryById with id and page, so id must be non-null because !! throws
 * NullPointerException before any request.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelStoriesResponse

internal suspend fun PodcastViewModel.fetchRelatedStoriesResult(
    id: Int?,
    page: Int?
): Response<ChannelStoriesResponse> = rifalyData.getStoryById(id!!, page)
