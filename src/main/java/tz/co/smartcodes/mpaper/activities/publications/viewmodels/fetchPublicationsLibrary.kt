/*
 * Fetches a page of the user's publication history with the type argument "all" instead of a
 * single kind.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response

import tz.co.smartcodes.mpaper.activities.publications.models.LibraryPublicationResponse

suspend fun PublicationViewModel.fetchPublicationsLibrary(bearer: String, userId: Int, page: Int?):
        Response<LibraryPublicationResponse> {
    // This is the same call the magazine and newspaper variants make; only the last argument
    // differs.
    return billingService.getUserPublicationsHistory(bearer, userId, page, "all")
}
