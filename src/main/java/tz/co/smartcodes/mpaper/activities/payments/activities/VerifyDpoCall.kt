/*
 * Asks the billing service for a transaction's status by token and company reference, returning
 * the raw Retrofit response body.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.ResponseBody
import retrofit2.Response

class VerifyDpoCall(private val payment: MobilePayment, private val token: String?, private val companyRef: String?) {
    suspend operator fun invoke(): Response<ResponseBody> {
        return payment.billingService.getTransactionStatus(token, companyRef)
    }
}
