/*
 * Reports a failed lookup of other-country payments by showing its error message, when one is
 * present, as a long toast on the payment.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

import okhttp3.ResponseBody

class FindOtherCountryPaymentsError(
    private val errorMessage: String?,
    private val errorResponseBody: ResponseBody?,
    private val payment: MobilePayment
) {
    fun run() {
        errorMessage?.let { payment.showToast(it, Toast.LENGTH_LONG) }
    }
}
