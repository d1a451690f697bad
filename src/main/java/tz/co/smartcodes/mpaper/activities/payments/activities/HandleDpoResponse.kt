/*
 * Parses a DPO charge response as JSON; status 1 shows its message and returns to the main screen,
 * anything else shows a processing dialog and starts a timer that verifies the payment.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper

fun MobilePayment.handleDpoResponse(responseBody: Any?, companyRef: String) {

    (responseBody as ResponseBody).let {
        Helper.toPrettyJson(it).also {
            // Missing status yields -1 and null JSON yields null; both take the verification
            // branch.
            val status = it?.optInt("status", -1)
            val msg = it?.optString("message", getString(R.string.something_wrong))

            if (status != null && status == 1) {
                runOnUiThread(DpoMessageRunnable(this, msg))
            } else {
                runOnUiThread(DpoProcessingDialogRunnable(this))
                LoadingHelper.processingTimer(
                    30000,
                    DpoVerifyAction(this, companyRef)
                )
            }

        }

    }

}
