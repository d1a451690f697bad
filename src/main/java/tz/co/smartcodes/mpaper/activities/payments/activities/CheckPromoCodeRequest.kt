package tz.co.smartcodes.mpaper.activities.payments.activities

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Prepares and sends the promo code request
 *
 * @param body Request body to be sent
 * @return Response with promo code data or error information
 */
private suspend fun MobilePayment.checkPromoCodeRequest(body: RequestBody): Response<ResponseBody> = dataService.findPromoCode(body)
