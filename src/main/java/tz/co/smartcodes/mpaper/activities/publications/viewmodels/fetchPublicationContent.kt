/*
 * Requests a publication's content from the billing service, suspending until the HTTP response
 * arrives.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import okhttp3.RequestBody

import retrofit2.Response

import tz.co.smartcodes.mpaper.activities.publications.models.PublicationContent

suspend fun PublicationViewModel.fetchPublicationContent(body: RequestBody):
        Response<PublicationContent> {
    // The caller builds the request body.
    return billingService.getPublicationContent(body)
}
