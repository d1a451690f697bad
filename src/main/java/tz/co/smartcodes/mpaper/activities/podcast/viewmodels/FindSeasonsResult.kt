/*
 * Forwards id and nullable pageNumber to rifalyData.getSeasonByPublisherId and returns the
 * Retrofit response that holds SeasonData.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.podcast.models.SeasonData

internal suspend fun PodcastViewModel.findSeasonsResult(
    id: Int,
    pageNumber: Int?
): Response<SeasonData> = rifalyData.getSeasonByPublisherId(id, pageNumber)
