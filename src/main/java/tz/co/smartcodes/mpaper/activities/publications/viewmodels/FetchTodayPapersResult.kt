/*
 * Fetches today's papers for a country and returns the Retrofit response without inspecting it.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.publications.models.PaperData

suspend fun PublicationViewModel.fetchTodayPapersResult(country: String): Response<PaperData> =
    rifalyData.findTodayPapers(country)
