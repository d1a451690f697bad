/*
 * Reads the promo code lookup reply. Status 200 shows its message, stores the data object as
 * promoCodeModal, opens the promo code dialog and marks the button as applied. Any other or
 * missing status toggles the promo layout and shows the message as a long toast.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.widget.Toast
import okhttp3.ResponseBody
import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.getGson
import tz.co.smartcodes.mpaper.activities.payments.models.PromoCodeModal

/**
 * Processes successful promo code response
 *
 * @param responseBody The response body from the promo code API
 */
private fun MobilePayment.checkPromoCodeResponse(responseBody: ResponseBody) {
    val jsonObject = Helper.toPrettyJson(responseBody)

    // optInt gives 0 for an absent key, so status is null only when jsonObject itself is null.
    val status = jsonObject?.optInt("status")
    val message = jsonObject?.optString("message", getString(R.string.something_wrong))

    if (status != null) {
        if (status == 200) {
            showToast(message.toString(), Toast.LENGTH_SHORT)
            // The non-null assertion holds because a non-null status implies a non-null
            // jsonObject.
            val data = jsonObject!!.getJSONObject("data")
            promoCodeModal = getGson().fromJson(data.toString(), PromoCodeModal::class.java)
            createPromoCodeDialog(this, promoCodeModal!!)
            applyPromoCode.text = getString(R.string.applied_code)
        } else {
            togglePromoLayout()
            showToast(message ?: getString(R.string.something_wrong), Toast.LENGTH_LONG)
        }
    } else {
        togglePromoLayout()
        showToast(message ?: getString(R.string.something_wrong), Toast.LENGTH_LONG)
    }
}
