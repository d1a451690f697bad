/*
 * Toasts the given error with flag 1, or a generic string when null.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import tz.co.smartcodes.mpaper.R

private fun CardPayment.showCardPaymentError(errorMessage: String?) {

    showToast(errorMessage ?: getString(R.string.something_wrong) , 1)
}
