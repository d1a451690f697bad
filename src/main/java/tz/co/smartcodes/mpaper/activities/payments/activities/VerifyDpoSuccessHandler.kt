/*
 * Passes a verification success body to handleVerificationResponse; the cast throws unless
 * responseBody is a ResponseBody.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody

class VerifyDpoSuccessHandler(
    private val responseBody: Any,
    private val payment: MobilePayment
) {
    operator fun invoke() {
        payment.handleVerificationResponse(responseBody as ResponseBody)
    }
}
