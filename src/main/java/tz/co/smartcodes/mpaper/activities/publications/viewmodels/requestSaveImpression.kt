/*
 * Sends an impression body to the billing service and returns the raw, untyped response.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

suspend fun PublicationViewModel.requestSaveImpression(body: RequestBody):
        Response<ResponseBody> {
    return billingService.saveImpression(body)
}
