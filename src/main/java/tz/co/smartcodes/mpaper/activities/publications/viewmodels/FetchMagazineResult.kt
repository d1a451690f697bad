/*
 * Fetches today's magazine for a country, sending the fixed argument "2" before the country.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.publications.models.PaperData

suspend fun PublicationViewModel.fetchMagazineResult(country: String): Response<PaperData> =
    rifalyData.getTodayMagazine("2", country)
