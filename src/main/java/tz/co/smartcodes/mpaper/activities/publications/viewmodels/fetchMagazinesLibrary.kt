/*
 * Fetches a page of the user's publication history limited to the "magazine" type, through the
 * billing service.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response

import tz.co.smartcodes.mpaper.activities.publications.models.LibraryPublicationResponse

suspend fun PublicationViewModel.fetchMagazinesLibrary(bearer: String, userId: Int, page: Int?):
        Response<LibraryPublicationResponse> {
    // The raw Response is returned, so the caller checks success.
    return billingService.getUserPublicationsHistory(bearer, userId, page, "magazine")

}
