/*
 * Applies a successful other-country payments lookup. It stores the returned token on the payment,
 * then builds the payment options for the chosen country's code. Last, it closes the loading
 * dialog if it is open.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import tz.co.smartcodes.mpaper.activities.payments.models.PaymentData
import tz.co.smartcodes.mpaper.activities.payments.models.PaymentModal

class FindOtherCountryPaymentsSuccess(
    private val responseBody: Any,
    private val payment: MobilePayment,
    private val countryModal: PaymentModal
) {
    fun run() {
        // The `as` cast throws if the response is not a PaymentData.
        val createData = responseBody as PaymentData
        val paymentDataArrayList = createData.data

        payment.paymentRequestToken = createData.token

        payment.createCountryPaymentOptions(paymentDataArrayList, countryModal.countryCode)

        // The null check comes first, so the dialog is dismissed only when it exists and is
        // showing.
        if (payment.loadingDialog != null && payment.loadingDialog?.isShowing!!) {
            payment.loadingDialog?.dismiss()
        }
    }
}
