/*
 * Shows a failed verification's message through showMessageResponse; when the message is null,
 * nothing is shown at all.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody

class VerifyDpoErrorHandler(
    private val errorMessage: String?,
    private val errorResponseBody: ResponseBody,
    private val payment: MobilePayment
) {
    operator fun invoke() {
        errorMessage?.let { payment.showMessageResponse(it) }
    }
}
