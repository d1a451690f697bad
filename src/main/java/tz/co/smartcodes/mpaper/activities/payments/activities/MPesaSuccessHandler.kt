/*
 * Reads a payment response body as JSON and branches on its status field. Status 0 shows a
 * processing dialog on the UI thread and starts a timed navigation step; any other status shows
 * the response's message as a toast.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import okhttp3.ResponseBody

class MPesaSuccessHandler(
    private val responseBody: Any,
    private val payment: MobilePayment,
    private val paperId: String
) {

    fun run() {
        // The cast throws ClassCastException if the response is not a ResponseBody.
        val jsonResponse = Helper.toPrettyJson(responseBody as ResponseBody)
        // A missing status reads as -1, and an unparsed body gives null; both reach the else
        // branch.
        val statusCode = jsonResponse?.optInt("status", -1)
        val message = jsonResponse?.optString("message",
            payment.getString(R.string.something_wrong)
        )

        when (statusCode) {
            0 -> {
                payment.runOnUiThread(MPesaProcessingDialogRunnable(payment))
                // Waits 30000 ms (30 seconds) before the navigation action runs.
                LoadingHelper.processingTimer(30000L,
                    MPesaNavigationAction(paperId, payment)
                )
            }

            500 -> payment.showToast(message.toString(), 1)
            else -> payment.showToast(message.toString(), 1)
        }
    }
}
