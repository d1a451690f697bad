/*
 * Turns a parsed Airtel push reply into UI steps. A status of 0 swaps the open dialog for a
 * payment-processing dialog, then after a timer sends the user to the newspaper, subscription or
 * main screen. Any other status shows the reply's message.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

/**
 * Processes successful Airtel payment response
 *
 * @param responseBody The response body from the Airtel payment API
 * @param paperId Newspaper ID if applicable
 */
private fun MobilePayment.airtelPaymentResponse(responseBody: ResponseBody, paperId: String) {
    val jsonObject = Helper.toPrettyJson(responseBody)

    if (jsonObject?.get("status") == 0) {
        runOnUiThread {
            closeCustomDialog()
            processingDialog = LoadingHelper.paymentProcessing(this)
            processingDialog?.show()
        }
        // Waits 30000 ms (30 seconds) before navigating. A non-empty paperId wins over a set
        // bundleModal, and the main screen is the fallback.
        LoadingHelper.processingTimer(30000) {
            if (paperId.isNotEmpty()) {
                goToViewNewspaperActivity()
            } else if (bundleModal != null) {
                goToSubscriptionActivity()
            } else {
                goToMainActivity()
            }
        }
    } else {
        val message = jsonObject?.optString("message", getString(R.string.something_wrong))
        showMessageResponse(message.toString())
    }
}
