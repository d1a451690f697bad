/*
 * On a verification timeout, shows a fixed message through showMessageResponse.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

class VerifyDpoTimeoutHandler(private val payment: MobilePayment) {
    operator fun invoke() {
        payment.showMessageResponse("Request is taking to long to complete")
    }
}
