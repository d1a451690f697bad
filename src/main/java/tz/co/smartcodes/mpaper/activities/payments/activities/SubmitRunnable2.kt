package tz.co.smartcodes.mpaper.activities.payments.activities

/**
 * Same behaviour as SubmitRunnable1; each posting submits again.
 */
class SubmitRunnable2(private val payment: MobilePayment) : Runnable {
    override fun run() {
        payment.submitMobilePayment()
    }
}
