/*
 * Sends an M-Pesa push request body through billingService and returns the raw response.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun MobilePayment.requestMpesaPush(requestBody: RequestBody): Response<ResponseBody> {
    return billingService.createMpesaPush(requestBody)
}
