/*
 * Wraps submitCardPayment in a Runnable so runOnUiThread can retry payment submission.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

internal class CardPaymentSubmitRunnable(private val cardPayment: CardPayment) : Runnable {
    override fun run() {
        cardPayment.submitCardPayment()
    }
}
