/*
 * Fetches a page of publications for a category and country, forwarding all three arguments in
 * order.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationData

suspend fun PublicationViewModel.fetchPaperResult(category: Int, page: Int, country: String): Response<PublicationData> =
    rifalyData.getPapers(category, page, country)
