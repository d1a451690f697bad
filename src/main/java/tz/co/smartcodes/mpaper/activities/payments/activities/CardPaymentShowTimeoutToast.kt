/*
 * Toasts a fixed timeout message with flag 1 when a request runs long.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

private fun CardPayment.showTimeoutToast() {
    showToast("Request is taking to long to complete" , 1)
}
