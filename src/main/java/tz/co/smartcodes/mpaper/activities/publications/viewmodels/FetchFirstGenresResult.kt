/*
 * Fetches genres for a country from the view model's data source, always requesting page 1.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.common.models.GenresData

suspend fun PublicationViewModel.fetchFirstGenresResult(country: String): Response<GenresData> = rifalyData.getGenres(
    country,
    1
)
