/*
 * Shows a fixed message on the payment screen when a request takes too long.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class TigoPesaTimeoutHandler(
    private val payment: MobilePayment
) {

    fun run() {
        payment.showMessageResponse("Request is taking to long to complete")
    }
}
