/*
 * Sends the charge request body through the payment's billing service. Because run suspends, it
 * must be called from a coroutine or another suspend function.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response

class SendTigoPesaPaymentRequest(
    private val payment: MobilePayment,
    private val requestBody: RequestBody
) {
    suspend fun run(): Response<ResponseBody>? {
        return payment.billingService.getChargeMobile(requestBody)
    }
}
