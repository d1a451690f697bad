package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * errorMessage is stored but never read; the shown text only comes from parsed JSON.
 */
class SubscribeNowErrorMessageHandler(private val errorMessage: String?, private val payment: MobilePayment) {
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
