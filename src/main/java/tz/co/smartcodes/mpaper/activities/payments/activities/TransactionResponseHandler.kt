/*
 * Handles the transaction token response. When status is 0 it closes the dialog and fills the web
 * view intent with the token, payment link, whole price and serialized paper or bundle. It then
 * starts that activity. Any other status shows the server's error message, or a generic one.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.content.Intent
import android.widget.Toast

import okhttp3.ResponseBody

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.gson

class TransactionResponseHandler(
    private val responseBody: ResponseBody,
    private val cardPayment: CardPayment,
    private val webViewIntent: Intent
) {
    suspend operator fun invoke() {
        val bodyJson = Helper.toPrettyJson(responseBody)
        // A body that fails to parse ends the call without any toast.
        if (bodyJson != null) {
            val status = bodyJson.optInt("status")
            val errorObj = bodyJson.optJSONObject("error")

            if (status == 0) {
                cardPayment.closeCustomDialog()
                webViewIntent.putExtra("token", bodyJson.getString("transToken"))
                // The price below is read from the amount field, so "1500.00" becomes 1500. Text
                // that is not numeric throws NumberFormatException.
                webViewIntent.putExtra("dpoLink", bodyJson.getString("url"))
                // set the price
                webViewIntent.putExtra(
                    "price",
                    cardPayment.amount.text.toString().trim().toDouble().toInt()
                )
                // Paper comes first. A bundle is only added when paper is null, and neither extra
                // is added when both are null.
                if (cardPayment.paperModal != null) {
                    webViewIntent.putExtra("paper", gson.toJson(cardPayment.paperModal))
                } else if (cardPayment.bundleModal != null) {
                    webViewIntent.putExtra("bundle", gson.toJson(cardPayment.bundleModal))
                }
                cardPayment.showToast(bodyJson.getString("message"), Toast.LENGTH_SHORT)
                cardPayment.startActivity(webViewIntent)
            } else if (errorObj != null) {
                cardPayment.showToast(errorObj.getString("message"), Toast.LENGTH_LONG)
            } else {
                cardPayment.showToast(cardPayment.getString(R.string.something_wrong), Toast.LENGTH_LONG)
            }
        }
    }
}
