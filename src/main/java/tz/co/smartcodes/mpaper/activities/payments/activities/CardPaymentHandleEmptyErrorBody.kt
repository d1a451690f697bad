/*
 * Converts no response body to JSON via Helper.toPrettyJson and, only when that JSON has an
 * "error" key, toasts its "message" and resubmits.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

private fun CardPayment.handleEmptyErrorBody() {
    val jsonObject = Helper.toPrettyJson(null)
    if (jsonObject != null && jsonObject.has("error")) {
        showToast(jsonObject.getString("message") + ",\n\n" + getString(R.string.other_country_option), 1)
        runOnUiThread(CardPaymentSubmitRunnable(this))
    }
}
