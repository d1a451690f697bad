/*
 * Casts the response to PaymentData and passes it to the payment screen to send the payment; any
 * other type throws ClassCastException.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import tz.co.smartcodes.mpaper.activities.payments.models.PaymentData

class TigoPesaDataHandler(
    private val responseBody: Any,
    private val payment: MobilePayment
) {

    fun run() {
        val paymentData = responseBody as PaymentData
        payment.sendTigoPesaPayment(paymentData)
    }
}
