/*
 * Action that verifies a DPO payment using the activity's current request token and a fixed
 * company reference.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class DpoVerifyAction(
    private val payment: MobilePayment,
    private val companyRef: String
) : () -> Unit {
    override fun invoke() {
        payment.verifyDPOPayment(payment.paymentRequestToken, companyRef)
    }

}
