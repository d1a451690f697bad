package tz.co.smartcodes.mpaper.activities.payments.activities

/**
 * Posted to the UI thread after any other non-zero subscribe status: resets the promo
 * layout so the user can choose again.
 */
class SubscribeNowFailureRunnable(private val payment: MobilePayment) : Runnable {
    /**
     * Does the same as the error and retry runnables. The separate type only marks which status
     * posted it.
     */
    override fun run() {
        payment.togglePromoLayout()
    }
}
