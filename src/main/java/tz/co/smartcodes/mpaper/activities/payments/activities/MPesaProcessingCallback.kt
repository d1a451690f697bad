package tz.co.smartcodes.mpaper.activities.payments.activities

/**
 * Run by the processing timer after an M-Pesa push. A non-empty paperId wins, then a non-null
 * bundleModal, otherwise the main screen.
 */
class MPesaProcessingCallback(private val paperId: String, private val payment: MobilePayment) :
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
