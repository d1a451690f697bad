/*
 * Suspending helper that forwards a channel id and optional page to rifalyData.getStoryById,
 * returning its Response unchanged.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.ChannelStoriesResponse

suspend fun findStoriesByChannelIdResult(
    model: PodcastViewModel,
    id: Int,
    page: Int?
): Response<ChannelStoriesResponse> {
    return model.rifalyData.getStoryById(id, page)
}
