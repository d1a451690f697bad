/*
 * Picks the screen after an M-Pesa payment: a non-empty paperId opens the newspaper view, else a
 * set bundleModal opens subscriptions, else main.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class MPesaNavigationAction(private val paperId: String, private val payment: MobilePayment) :
    () -> Unit {
    override fun invoke() {
        when {
            paperId.isNotEmpty() -> {
                payment.goToViewNewspaperActivity()
            }
            payment.bundleModal != null -> {
                payment.goToSubscriptionActivity()
            }
            else -> {
                payment.goToMainActivity()
            }
        }
    }

}
