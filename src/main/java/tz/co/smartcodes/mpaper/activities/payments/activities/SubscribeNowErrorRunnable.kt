package tz.co.smartcodes.mpaper.activities.payments.activities

/**
 * Posted to the UI thread after a subscribe error answer: resets the promo
 * layout so the user can choose again.
 */
class SubscribeNowErrorRunnable(private val payment: MobilePayment) : Runnable {
    /**
     * Does the same as the failure and retry runnables. Only the place that posts it differs.
     */
    override fun run() {
        payment.togglePromoLayout()
    }
}
