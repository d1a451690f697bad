/*
 * Always toggles the promo layout on CardPayment and shows a long generic promo failure toast,
 * with no message to check first.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

import tz.co.smartcodes.mpaper.R

class PromoCodeFailureHandler(
    private val cardPayment: CardPayment
) {
    suspend operator fun invoke() {
        cardPayment.togglePromoLayout()
        cardPayment.showToast(
            cardPayment.getString(R.string.promo_code_failed),
            Toast.LENGTH_LONG
        )
    }
}
