/*
 * Shows an Airtel error through showMessageResponse; a null message shows nothing.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

fun MobilePayment.showAirtelErrorMessage(errorMessage: String?) {
    errorMessage?.let { showMessageResponse(it) }
}
