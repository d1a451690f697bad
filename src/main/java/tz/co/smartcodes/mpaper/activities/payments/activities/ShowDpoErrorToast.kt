/*
 * Shows a non-null DPO error message as a long toast, otherwise nothing.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

fun MobilePayment.showDpoErrorToast(errorMessage: String?) {
    errorMessage?.let { showToast(it, Toast.LENGTH_LONG) }
}
