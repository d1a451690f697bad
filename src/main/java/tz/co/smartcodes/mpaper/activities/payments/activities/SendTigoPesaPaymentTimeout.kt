/*
 * Tells the payment to show a message that the charge request is taking too long.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class SendTigoPesaPaymentTimeout(private val payment: MobilePayment) {
    fun run() {
        payment.showMessageResponse("Request is taking to long to complete")
    }
}
