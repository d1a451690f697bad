/*
 * Holds an optional error text and passes it to the MobilePayment's showMessageResponse only when
 * it is not null.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class MobilePaymentVerifyErrorMessage internal constructor(
    private val errorMessage: String?,
    private val payment: MobilePayment
) {
    fun showError() {
        if (errorMessage != null) {
            payment.showMessageResponse(errorMessage)
        }
    }
}
