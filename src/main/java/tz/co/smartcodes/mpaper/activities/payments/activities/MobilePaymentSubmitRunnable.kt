/*
 * Wraps the payment's submit step so it can be passed wherever a Runnable is expected.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class MobilePaymentSubmitRunnable(private val payment: MobilePayment) : Runnable {
    override fun run() {
        payment.submitMobilePayment()
    }
}
