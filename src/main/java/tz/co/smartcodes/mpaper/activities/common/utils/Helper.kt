/*
 * Shared helpers for date and duration text, image encoding, URL cleanup and cached billing data.
 * The suspend fetchers call ApiClient billing endpoints and write results into
 * LocalStorageHelper's SharedPreferences. They swallow failures, so any earlier cached value
 * stays. getCountryCurrency reads the "countries" entry that getCountryList writes, so it can only
 * find a real match after that fetch. The formatters are shared companion instances, and
 * customDateFormat changes the zone of the public isoFormat.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Base64
import com.google.common.reflect.TypeToken
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.models.CountryData
import tz.co.smartcodes.mpaper.activities.common.models.CountryModal
import tz.co.smartcodes.mpaper.server.ApiClient

class Helper {
    companion object {
        private var cachedKey: ByteArray? = null
        /**
         * The quoted 'Z' in these patterns is literal text, so no zone is read from or written to
         * the string.
         */
        private val inputFormatUSTZ = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        private val outputFormatUSTZ = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val outputFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)

        fun dateTimeHelper(isoString: String): String {
            // On API 26 and up the input must be a full ISO instant, and the result is its UTC
            // time as day-month-year hours:minutes. The fallback throws on strings shorter than 16
            // characters and keeps the input's year-first order.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val instant = Instant.parse(isoString)

                val time = LocalDateTime.ofInstant(instant, ZoneOffset.UTC)
                time.format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"))
            } else {
                // Older devices: take the date and hour:minute parts straight from the ISO string
                isoString.slice(0..9) + " " + isoString.slice(11..15)
            }
        }

        fun formatDate(inputDate: String): String {
            return try {
                // Because 'Z' is literal, the text is read in the device's default zone. The
                // output uses US-English month abbreviations.
                val date = inputFormatUSTZ.parse(inputDate)
                outputFormatUSTZ.format(date!!)
            } catch (e: ParseException) {
                inputDate // Return the input date if parsing fails
            }
        }


        /**
         * Asks for rates with "TZS" as the argument and round-trips the body through Gson and
         * org.json. Only the "rates" object is stored as a string under "exchangeRates".
         */
        suspend fun getCurrencyExchangeRates(context: Context) {
            try {
                val response = ApiClient.getBillingService().getCurrencyRate("TZS")

                //Store data to cache
                val sharePreferences = LocalStorageHelper.getSharePreferences(context)
                if (response.isSuccessful) {
                    val jsonObject = JsonParser.parseString(response.body()?.string())
                    val response = gson.toJson(jsonObject)
                    val jsonStr = JSONObject(response).getJSONObject("rates").toString()
                    sharePreferences.edit().putString("exchangeRates", jsonStr).apply()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        suspend fun getUserCurrency(context: Context) {
            try {
                val response = ApiClient.getBillingService().getUserCurrency()

                //Store data to cache
                val sharePreferences = LocalStorageHelper.getSharePreferences(context)
                if (response.isSuccessful) {
                    val jsonObject = toPrettyJson(response.body())
                    // A missing "data" object or key throws JSONException, which is caught below,
                    // so nothing is stored. The two values are saved in separate apply() calls and
                    // also passed to saveUserCurrency.
                    val currencyCode = jsonObject?.getJSONObject("data")?.getString("currencyCode")
                    val countryCode = jsonObject?.getJSONObject("data")?.getString("countryCode")
                    sharePreferences.edit().putString("currency", currencyCode).apply()
                    sharePreferences.edit().putString("country", countryCode).apply()
                    LocalStorageHelper.saveUserCurrency(context, currencyCode.toString())
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        suspend fun getCountryList(context: Context) {
            try {
                val response = ApiClient.getBillingService().getCountries()

                //Store data to cache
                val sharePreferences = LocalStorageHelper.getSharePreferences(context)
                if (response.isSuccessful) {

                    val countries = (response.body() as CountryData?)?.data
                    // The stored value must stay a JSON array of CountryModal, because
                    // getCountryCurrency reads this key back with that list type.
                    val countriesJson = gson.toJson(countries)
                    sharePreferences.edit().putString("countries", countriesJson).apply()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun sendFirebaseToken(ctx: Context, token: String?) {
            try {
                val api = ApiClient.getDataService()
                // Building the request body
                val jsonRequest = JSONObject().apply {
                    put("token", token)
                    val localUser = LocalStorageHelper.getLocalUser(ctx)
                    put("id", localUser?.userId)
                }
                val jsonRequestBody =
                    jsonRequest.toString().toRequestBody("application/json".toMediaTypeOrNull())

                // Fire-and-forget call on IO. Errors thrown inside the coroutine are caught and
                // logged inside it.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        api.saveUserDeviceToken(jsonRequestBody)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getCountryCurrency(context: Context, countryCode: String): String {
            val sharePreferences = LocalStorageHelper.getSharePreferences(context)

            val country = sharePreferences.getString("countries", null)

            val listCountryType = object :
                TypeToken<List<CountryModal>>() {}.type
            val countryList =
                if (country.isNullOrEmpty()) null else gson.fromJson<List<CountryModal>>(
                    country,
                    listCountryType
                )

            val countryCurrencyCode =
                countryList?.firstOrNull { it.countryCode.equals(countryCode) }?.currency ?: "TZS"
            return countryCurrencyCode
        }

        fun formatDuration(duration: String?): String {
            return try {
                // Null or non-numeric input throws here and falls to the catch, which returns "".
                val durationInSeconds = duration!!.toLong()

                val hours = durationInSeconds / 3600
                val minutes = (durationInSeconds % 3600) / 60
                val seconds = durationInSeconds % 60

                // Only non-zero parts are appended: "3725" gives "1 Hour 2 Min 5 Sec", "90" gives
                // " 1 Min 30 Sec" with a leading space, and "0" gives "".
                buildString {
                    if (hours > 0) append("$hours Hour")
                    if (minutes > 0) append(" $minutes Min")
                    if (seconds > 0) append(" $seconds Sec")
                }
            } catch (e: Exception) {
                ""
            }
        }

         fun customDateFormat(date: String): String {
            return try {
                // The text is read as epoch milliseconds, and only strings longer than 10
                // characters are used, so a 10-digit seconds value returns "". The instant is
                // formatted in the default zone, its first 10 characters (year-month-day) are
                // reparsed, and it is written as day-abbreviated-month-year.
                if (date.length > 10) {
                    // This changes the zone of the shared isoFormat for every later caller.
                    isoFormat.timeZone = TimeZone.getDefault()
                    val date = Date(date.toLong())
                    val inputDate = isoFormat.format(date)
                    val getDate = inputFormat.parse(inputDate.take(10))
                    getDate?.let { outputFormat.format(it) } ?: ""
                } else ""
            } catch (e: ParseException) {
                ""
            }
        }

        /**
         * Convert Bitmap image to Base64 encoding image String
         */
        fun convertImageToBase64(bm: Bitmap?): String? {
            if (bm == null) return null

            val outputStream = ByteArrayOutputStream()
            return try {
                // PNG is lossless, so the quality value is ignored. NO_WRAP keeps the Base64 on
                // one line after the data URI prefix.
                bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                val byteArrayImage = outputStream.toByteArray()
                "data:image/png;base64," + Base64.encodeToString(byteArrayImage, Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                try {
                    outputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        fun createLinkUrl(urlLink: String): String {

            // Only spaces are percent-encoded. '#' is removed, and quotes are removed only in
            // pairs, so "a b#c''d" becomes "a%20bcd" while a lone ' stays.
            return urlLink
                .replace(" ", "%20")
                .replace("#", "")
                .replace("''", "")
                .replace("\"\"", "")
        }

        //re-serializes the ResponseBody? through Gson into a JSONObject
        fun toPrettyJson(body: ResponseBody?): JSONObject? {
            return try {
                // A null body makes parseString fail, and this method returns null.
                val jsonObject = JsonParser.parseString(body?.string())
                val response = gson.toJson(jsonObject)
                JSONObject(response)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    }
}
