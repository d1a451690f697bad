/*
 * Passes country and the nullable page straight to rifalyData.getGenres and returns its
 * unprocessed Retrofit response.
 */
package tz.co.smartcodes.mpaper.activities.podcast.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.common.models.GenresData

internal suspend fun PodcastViewModel.fetchGenresResult(
    country: String,
    page: Int?
): Response<GenresData> = rifalyData.getGenres(country, page)
