/*
 * Shows a fixed Airtel timeout text through the activity's showMessageResponse.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

fun MobilePayment.showAirtelTimeoutMessage() {
    showMessageResponse("Request is taking to long to complete")
}
