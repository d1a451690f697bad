/*
 * Passes a non-null message to the payment screen's message display; a null message does nothing.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class TigoPesaMessageHandler(
    private val errorMessage: String?,
    private val payment: MobilePayment
) {

    fun run() {
        errorMessage?.let {
            payment.showMessageResponse(it)
        }
    }
}
