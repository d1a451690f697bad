package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import tz.co.smartcodes.mpaper.R

/**
 * errorMessage, the failed request's message, is shown; the generic error stands in when it is
 * missing.
 */
class SubscribeNowErrorMessageHandler(private val errorMessage: String?, private val payment: MobilePayment) {
    operator fun invoke() {
        payment.showToast(
            (errorMessage ?: payment.getString(R.string.something_wrong)) + ",\n\n" + payment.getString(R.string.other_country_option),
            Toast.LENGTH_LONG
        )
        payment.runOnUiThread(SubscribeNowErrorRunnable(payment))
    }
}
