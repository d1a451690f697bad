package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import tz.co.smartcodes.mpaper.R

/**
 * Handles error response without body
 *
 * @param errorMessage Error message from the response
 */
fun MobilePayment.checkPromoCodeErrorMessage(errorMessage: String?) {
    // Same null rule as the body variant: no message means no reset and no toast.
    if (errorMessage != null) {
        togglePromoLayout()
        showToast(getString(R.string.promo_code_failed), Toast.LENGTH_LONG)
    }
}
