/*
 * Reads a promo code lookup response and updates CardPayment. On status 200 it stores the decoded
 * PromoCodeModal, opens the promo dialog and relabels the apply button. Any other status toggles
 * the promo layout and shows the body as a toast.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast

import okhttp3.ResponseBody

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.payments.models.PromoCodeModal

class PromoCodeResponseHandler(
    private val responseBody: ResponseBody,
    private val cardPayment: CardPayment
) {
    suspend operator fun invoke() {
        val bodyJson = Helper.toPrettyJson(responseBody)
        val status = bodyJson?.optInt("status")
        // The message falls back to the generic error string when the key is absent.
        val message = bodyJson?.optString("message", cardPayment.getString(R.string.something_wrong))

        // A body that fails to parse leaves status null, so it takes the else branch.
        if (status != null && status == 200) {
            cardPayment.showToast(message.toString(), Toast.LENGTH_SHORT)
            val jsonObj = bodyJson!!.getJSONObject("data")
            // promoCodeModal has to be assigned before the dialog call, because that call reads it
            // with !!.
            cardPayment.promoCodeModal = gson.fromJson(jsonObj.toString(), PromoCodeModal::class.java)
            cardPayment.createPromoCodeDialog(
                cardPayment,
                cardPayment.promoCodeModal!!
            )
            cardPayment.applyPromoCode.text = cardPayment.getString(R.string.applied_code)
        } else {
            cardPayment.togglePromoLayout()
            cardPayment.showToast(bodyJson.toString(), Toast.LENGTH_LONG)
        }
    }
}
