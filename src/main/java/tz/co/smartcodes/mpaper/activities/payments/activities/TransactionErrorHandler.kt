/*
 * Shows the given error message as a long toast, or the generic error string when the message is
 * null.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

import okhttp3.ResponseBody

import tz.co.smartcodes.mpaper.R

class TransactionErrorHandler(
    private val errorMessage: String?,
    private val errorResponseBody: ResponseBody,
    private val cardPayment: CardPayment
) {
    suspend operator fun invoke() {
        val message = errorMessage ?: cardPayment.getString(R.string.something_wrong)
        cardPayment.showToast(message, Toast.LENGTH_LONG)
    }
}
