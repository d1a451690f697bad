/*
 * Shows a DPO error message as a long toast; a null message shows nothing.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import okhttp3.ResponseBody

fun MobilePayment.showDpoErrorMessage(errorMessage: String?, errorResponseBody: ResponseBody) {
    errorMessage?.let { showToast(it, Toast.LENGTH_LONG) }
}
