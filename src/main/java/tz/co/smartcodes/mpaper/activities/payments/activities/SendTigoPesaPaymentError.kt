/*
 * Reports a failed mobile charge by passing its error message, when present, to the payment's
 * message display.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody

class SendTigoPesaPaymentError(
    private val errorMessage: String?,
    private val errorResponseBody: ResponseBody?,
    private val payment: MobilePayment
) {
    fun run() {
        errorMessage?.let { payment.showMessageResponse(it) }
    }
}
