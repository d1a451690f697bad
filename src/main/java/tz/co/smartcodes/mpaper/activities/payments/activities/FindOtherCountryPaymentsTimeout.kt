/*
 * Warns the user with a long toast that the payments lookup is taking too long.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

class FindOtherCountryPaymentsTimeout(private val payment: MobilePayment) {
    fun run() {
        payment.showToast("Request is taking to long to complete", Toast.LENGTH_LONG)
    }
}
