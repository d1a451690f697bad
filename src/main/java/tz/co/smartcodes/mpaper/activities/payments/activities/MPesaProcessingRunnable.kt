package tz.co.smartcodes.mpaper.activities.payments.activities

import tz.co.smartcodes.mpaper.activities.common.dialogs.LoadingHelper

/**
 * Posted to the UI thread after an M-Pesa push status of 0: replaces any open custom dialog with
 * the processing dialog.
 */
class MPesaProcessingRunnable(private val payment: MobilePayment) : Runnable {
    override fun run() {
        payment.closeCustomDialog()

        payment.processingDialog = LoadingHelper.paymentProcessing(payment)
        payment.processingDialog?.show()
    }

}
