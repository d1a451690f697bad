/*
 * Reacts to a failed promo code lookup by collapsing the promo layout on CardPayment and showing a
 * long generic failure toast.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

import okhttp3.ResponseBody

import tz.co.smartcodes.mpaper.R

class PromoCodeErrorHandler(
    private val errorMessage: String?,
    private val errorResponseBody: ResponseBody,
    private val cardPayment: CardPayment
) {
    suspend operator fun invoke() {
        // A null message skips both steps.
        errorMessage?.let {
            cardPayment.togglePromoLayout()
            cardPayment.showToast(cardPayment.getString(R.string.promo_code_failed), Toast.LENGTH_LONG)
        }
    }
}
