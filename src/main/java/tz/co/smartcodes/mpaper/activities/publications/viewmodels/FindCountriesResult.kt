/*
 * Fetches the country list through the view model's billing service, not its data source.
 */
package tz.co.smartcodes.mpaper.activities.publications.viewmodels

import retrofit2.Response
import tz.co.smartcodes.mpaper.activities.common.models.CountryData

suspend fun PublicationViewModel.findCountriesResult(): Response<CountryData> = billingService.getCountries()
