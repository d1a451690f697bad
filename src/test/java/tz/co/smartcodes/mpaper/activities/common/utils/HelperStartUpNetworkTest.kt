/*
 * Calls the three Helper start-up fetches against BackendServer and checks what each leaves in the
 * app's shared preferences and LocalStorageHelper. The @Before points AppConstant.BASE_URL at the
 * shared server, so every call goes there. The body runs inside runBlocking, so the assertions
 * read the cache only after the three calls have returned.
 */
package tz.co.smartcodes.mpaper.activities.common.utils

import android.content.Context
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.server.AppConstant

/**
 * The start-up calls (user currency, currency rates, countries) read the stand-in's answers and
 * cache them where the app looks them up.
 */
@RunWith(RobolectricTestRunner::class)
class HelperStartUpNetworkTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun pointAppAtStandIn() {
        // BASE_URL is shared mutable state; setting it before each test keeps the calls away from
        // any other address.
        AppConstant.BASE_URL = BackendServer.shared().baseUrl()
    }

    @Test
    fun startUpCallsCacheCurrencyRatesAndCountries() = runBlocking {
        Helper.getUserCurrency(context)
        Helper.getCurrencyExchangeRates(context)
        Helper.getCountryList(context)

        val preferences = LocalStorageHelper.getSharePreferences(context)
        assertEquals("TZS", LocalStorageHelper.getUserCurrency(context))
        assertEquals("TZ", preferences.getString("country", null))
        // exchangeRates is stored as a JSON string, so it is parsed before reading; TZS must be
        // exactly 1.0 and KES 0.05 within 0.0001.
        val rates = JSONObject(preferences.getString("exchangeRates", null)!!)
        assertEquals(1.0, rates.getDouble("TZS"), 0.0)
        assertEquals(0.05, rates.getDouble("KES"), 0.0001)
        // getCountryCurrency maps a country code to its currency; here KE must give KES.
        assertEquals("KES", Helper.getCountryCurrency(context, "KE"))
        assertTrue(preferences.getString("countries", null)!!.contains("Uganda"))
    }
}
