package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R

/**
 * Handles error response with available body
 *
 * @param errorMessage Error message from the response
 * @param errorResponseBody The error response body
 */
fun MobilePayment.checkPromoCodeErrorWithBody(errorMessage: String?, errorResponseBody: ResponseBody) {
    // A null message leaves the promo layout untouched and shows nothing; the body is not read.
    if (errorMessage != null) {
        togglePromoLayout()
        showToast(getString(R.string.promo_code_failed), Toast.LENGTH_LONG)
    }
}
