/*
 * Makes one suspend call that posts the request body to CardPayment's user service to create a
 * transaction token, and returns the raw Retrofit response.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class TransactionTokenRequest(
    private val cardPayment: CardPayment,
    private val requestBody: RequestBody
) {
    suspend operator fun invoke(): Response<ResponseBody> {
        return cardPayment.userService.createTransactionToken(requestBody)
    }
}
