/*
 * Reads the server's error body as JSON and, if it reports an "error", shows its "message" with
 * the other-country hint.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

private fun CardPayment.handleErrorResponse(errorMessage: String?, errorResponseBody: ResponseBody) {
    val jsonObject = Helper.toPrettyJson(errorResponseBody)
    // A null result or missing "error" key leaves the screen unchanged.
    if (jsonObject != null && jsonObject.has("error")) {
        showToast(jsonObject.getString("message") + ",\n\n" + getString(R.string.other_country_option), 1)
        // Resubmission is posted to the main thread through the shared runnable.
        runOnUiThread(CardPaymentSubmitRunnable(this))
    }
}
