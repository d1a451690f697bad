/*
 * Shows the failure message of an other-country payments lookup as a long toast; a null message
 * shows nothing.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

class FindOtherCountryPaymentsFailure(
    private val errorMessage: String?,
    private val payment: MobilePayment
) {
    fun run() {
        errorMessage?.let { payment.showToast(it, Toast.LENGTH_LONG) }
    }
}
