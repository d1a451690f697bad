/*
 * Suspends while userService.subscribeNow sends the body, returning the whole Retrofit Response so
 * callers can check success and error.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.RequestBody
import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.payments.models.SubscriptionData

private suspend fun CardPayment.subscribeNowRequest(requestBody: RequestBody): Response<SubscriptionData> {
    return userService.subscribeNow(requestBody)
}
