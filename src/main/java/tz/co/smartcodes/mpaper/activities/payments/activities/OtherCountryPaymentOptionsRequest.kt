/*
 * Sends the given request body to the billing service for payment options and returns the raw
 * response; run must be called from a coroutine.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.RequestBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentData

class OtherCountryPaymentOptionsRequest(
    private val payment: MobilePayment,
    private val requestBody: RequestBody
) {

    suspend fun run(): Response<PaymentData> {
        return payment.billingService.getPaymentOptions(requestBody)
    }
}
