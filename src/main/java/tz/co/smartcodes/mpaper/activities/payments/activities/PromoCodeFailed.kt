/*
 * Restores the promo code layout and shows the generic failure message as a long toast.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import tz.co.smartcodes.mpaper.R

/**
 * Handles general promo code failure
 */
fun MobilePayment.promoCodeFailed() {
    togglePromoLayout()
    showToast(getString(R.string.promo_code_failed), Toast.LENGTH_LONG)
}
