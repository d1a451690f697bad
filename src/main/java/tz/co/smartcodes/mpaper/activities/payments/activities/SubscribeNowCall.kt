/*
 * Wraps the subscribe billing request as a suspending call that returns the Retrofit response
 * unread, so callers check success themselves.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.RequestBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData

class SubscribeNowCall(private val payment: MobilePayment, private val requestBody: RequestBody) {
    suspend operator fun invoke(): Response<SubscriptionData> {
        return payment.billingService.subscribeNow(requestBody)
    }
}
