/*
 * Fetches a page of the user's publication history limited to the "newspaper" type, through the
 * billing service.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response

import tz.co.smartcodes.mpaper.activities.publications.models.LibraryPublicationResponse

suspend fun PublicationViewModel.fetchNewspapersLibrary(
    bearer: String, userId: Int, page: Int?
): Response<LibraryPublicationResponse> {
    // A null page is passed through unchanged.
    return billingService.getUserPublicationsHistory(bearer, userId, page, "newspaper")
}
