/*
 * Shows a fixed DPO timeout text as a long toast.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

fun MobilePayment.showDpoTimeoutMessage() {
    showToast("Request is taking to long to complete", Toast.LENGTH_LONG)
}
