/*
 * Fetches one page of genres for a country, and a null page is passed through unchanged.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.common.models.GenresData

suspend fun PublicationViewModel.fetchGenresResult(country: String, page: Int?): Response<GenresData> = rifalyData.getGenres(
    country,
    page
)
