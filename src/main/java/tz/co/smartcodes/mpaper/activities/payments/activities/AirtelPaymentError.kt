package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody

/**
 * Handles error response from Airtel payment
 *
 * @param errorMessage Error message from the response
 * @param errorResponseBody The error response body
 */
fun MobilePayment.airtelPaymentError(errorMessage: String?, errorResponseBody: ResponseBody) {
    // A null message is ignored silently; the error body is never read.
    if (errorMessage != null) {
        showMessageResponse(errorMessage)
    }
}
