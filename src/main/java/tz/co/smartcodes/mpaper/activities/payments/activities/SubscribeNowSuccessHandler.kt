/*
 * Acts on a subscribe response by status code: 0 shows the message and opens the main screen, 1
 * queues the retry runnable, and any other code queues the failure runnable.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData

class SubscribeNowSuccessHandler(
    private val responseBody: Any,
    private val payment: MobilePayment
) {
    operator fun invoke() {
        // The unchecked cast throws ClassCastException if the caller passes anything other than
        // SubscriptionData.
        val data = responseBody as SubscriptionData

        /**
         * 0 - success
         * 1 - error
         * */

        when (data.status) {
            0 -> {
                // Duration 0 is Toast.LENGTH_SHORT, so success messages stay only briefly.
                payment.showToast(data.message, 0)
                payment.goToMainActivity()
            }
            1 -> {
                payment.showToast(
                    data.message + ",\n\n" + payment.getString(R.string.other_country_option),
                    Toast.LENGTH_LONG
                )
                payment.runOnUiThread(SubscribeNowRetryRunnable(payment))

            }
            else -> {
                payment.showToast(
                    data.message + ",\n\n" + payment.getString(R.string.other_country_option),
                    Toast.LENGTH_LONG
                )
                // Same toast as status 1, but a different runnable follows.
                payment.runOnUiThread(SubscribeNowFailureRunnable(payment))
            }
        }


    }
}
