/*
 * Does the same as the promo error handler, minus the response body: it toggles the promo layout
 * and shows the generic failure toast.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

import tz.co.smartcodes.mpaper.R

class PromoCodeErrorNotifier(
    private val errorMessage: String?,
    private val cardPayment: CardPayment
) {
    suspend operator fun invoke() {
        // Only a non-null message triggers this, and its text is never shown.
        errorMessage?.let {
            cardPayment.togglePromoLayout()
            cardPayment.showToast(
                cardPayment.getString(R.string.promo_code_failed),
                Toast.LENGTH_LONG
            )
        }
    }
}
