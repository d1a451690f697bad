/*
 * Fetches a page of earlier publications for the given id, and a null page passes through
 * unchanged.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.publications.models.PublicationData

suspend fun PublicationViewModel.fetchPreviousPapersResult(id: Int, page: Int?): Response<PublicationData> =
    rifalyData.getPreviousPapers(id, page)
