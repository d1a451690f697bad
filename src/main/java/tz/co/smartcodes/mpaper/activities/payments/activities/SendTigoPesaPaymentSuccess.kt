/*
 * Passes a successful charge response to the payment's response handler, along with the payment
 * request's token and the user's reference number.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody

import tz.co.smartcodes.mpaper.activities.payments.models.PaymentData

class SendTigoPesaPaymentSuccess(
    private val responseBody: Any,
    private val payment: MobilePayment,
    private val paymentRequest: PaymentData
) {
    fun run() {
        val chargeResponseBody = responseBody as ResponseBody
        // The two non-null assertions throw if the user or its refNo is null.
        payment.handleTigoPesaResponse(chargeResponseBody, paymentRequest.token, payment.userModal!!.refNo!!)
    }
}
