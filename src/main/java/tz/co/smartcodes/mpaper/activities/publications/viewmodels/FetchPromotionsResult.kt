/*
 * Fetches one page of promotions for a country, leaving success checks on the Retrofit response to
 * callers.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.promotions.models.PromoData

suspend fun PublicationViewModel.fetchPromotionsResult(country: String, page: Int): Response<PromoData> =
    rifalyData.getPromotions(country, page)
