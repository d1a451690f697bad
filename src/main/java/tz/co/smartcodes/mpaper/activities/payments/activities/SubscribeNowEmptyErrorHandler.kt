/*
 * Handles a subscribe failure without a body: only a parsed JSON object carrying "error" leads to
 * a long toast of its message plus the other-country hint and the shared error runnable; otherwise
 * nothing happens.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

class SubscribeNowEmptyErrorHandler(private val payment: MobilePayment) {
    operator fun invoke() {
        val json = Helper.toPrettyJson(null)

        if (json != null && json.has("error")) {
            payment.showToast(
                json.getString("message") + ",\n\n" + payment.getString(R.string.other_country_option),
                Toast.LENGTH_LONG
            )
            payment.runOnUiThread(SubscribeNowErrorRunnable(payment))

        }

    }
}
