/*
 * Routes a subscription reply by its status code: zero means success and opens Profile, while any
 * other code toasts the message plus the other-country hint and retries submission.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.content.Intent
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.activities.Profile
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData

private fun CardPayment.handleSubscriptionResponse(responseBody: Any) {
    // The unchecked cast throws ClassCastException if the body is not SubscriptionData.
    val subscriptionResult = responseBody as SubscriptionData
    when (subscriptionResult.status) {
        0 -> {
            showToast(subscriptionResult.message, 0)
            startActivity(Intent(applicationContext, Profile::class.java))
        }
        // Statuses 1 and, say, 2 follow identical branches, so only 0 differs.
        1 -> {
            showToast(subscriptionResult.message + ",\n\n" + getString(R.string.other_country_option), 1)
            runOnUiThread(CardPaymentSubmitRunnable(this))
        }
        else -> {
            showToast(subscriptionResult.message + ",\n\n" + getString(R.string.other_country_option), 1)
            runOnUiThread(CardPaymentSubmitRunnable(this))
        }
    }
}
