package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Sends the payment request to Airtel Money
 *
 * @param body Request body to be sent
 * @return Response with payment status or error information
 */
private suspend fun MobilePayment.airtelMoneyPushRequest(body: RequestBody): Response<ResponseBody> = billingService.createAirtelMoneyPush(body)
