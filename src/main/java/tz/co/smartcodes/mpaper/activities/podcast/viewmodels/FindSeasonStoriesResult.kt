/*
 * Requests one season's stories by forwarding channelId, seasonId and nullable pageNumber to
 * rifalyData.getSeasonStories, returning the Retrofit response.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonResponseModal

internal suspend fun PodcastViewModel.findSeasonStoriesResult(
    channelId: Int,
    seasonId: Int,
    pageNumber: Int?
): Response<SeasonResponseModal> = rifalyData.getSeasonStories(channelId, seasonId, pageNumber)
