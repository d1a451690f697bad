/*
 * Shows the given error message on the payment screen; a null message is ignored and nothing is
 * shown.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody

class MPesaErrorHandler(
    private val errorMessage: String?,
    private val errorResponseBody: ResponseBody,
    private val payment: MobilePayment
) {

    fun run() {
        errorMessage?.let {
            payment.showMessageResponse(it)
        }
    }
}
