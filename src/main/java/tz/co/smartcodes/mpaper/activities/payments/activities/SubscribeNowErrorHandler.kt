/*
 * Turns a failed subscribe response into feedback: the error body is parsed to JSON, and its
 * message goes into a long toast with the other-country hint.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

class SubscribeNowErrorHandler(private val errorMessage: String?,
                               private val errorResponseBody: ResponseBody,
                               private val payment: MobilePayment) {
    operator fun invoke() {
        val json = Helper.toPrettyJson(errorResponseBody)

        // A null result, or JSON without "error", gives no toast and no runnable.
        if (json != null && json.has("error")) {

            payment.showToast(
                json.getString("message") + ",\n\n" + payment.getString(R.string.other_country_option),
                Toast.LENGTH_LONG
            )
            payment.runOnUiThread(SubscribeNowErrorRunnable(payment))

        }

    }
}
