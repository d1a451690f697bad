package tz.co.smartcodes.mpaper.activities.payments.activities

/**
 * Posted to the UI thread after a status-1 subscribe answer: resets the promo
 * layout so the user can choose again.
 */
class SubscribeNowRetryRunnable(private val payment: MobilePayment) : Runnable {
    /**
     * Does the same as the error and failure runnables. Only the status-1 answer posts this one.
     */
    override fun run() {
        payment.togglePromoLayout()
    }
}
