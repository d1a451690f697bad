/*
 * Passes the failure message of a mobile charge, when it is not null, to the payment's message
 * display.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class SendTigoPesaPaymentFailure(
    private val errorMessage: String?,
    private val payment: MobilePayment
) {
    fun run() {
        errorMessage?.let {
            payment.showMessageResponse(it)
        }
    }
}
