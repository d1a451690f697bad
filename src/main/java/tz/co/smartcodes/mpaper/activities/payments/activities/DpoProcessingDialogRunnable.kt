/*
 * Runnable that closes the payment activity's custom dialog, then stores a new payment-processing
 * dialog in processingDialog and shows it.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper

class DpoProcessingDialogRunnable(private val payment: MobilePayment) : Runnable {
    override fun run() {
        payment.closeCustomDialog()

        payment.processingDialog = LoadingHelper.paymentProcessing(payment)
        payment.processingDialog?.show()
    }

}
