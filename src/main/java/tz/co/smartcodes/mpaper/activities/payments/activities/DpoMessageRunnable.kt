/*
 * Shows a DPO message as a long toast on the payment activity, then opens the main screen.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

class DpoMessageRunnable(
    private val payment: MobilePayment,
    private val message: String?
) : Runnable {
    override fun run() {
        payment.showToast(message.toString(), Toast.LENGTH_LONG)
        payment.goToMainActivity()
    }

}
