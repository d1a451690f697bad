/*
 * Calls CommonViewModel's fetch methods against the shared BackendServer and checks the LiveData
 * they fill and the requests the server records. The answers arrive asynchronously, so each test
 * spins the Robolectric main looper through idleMainLooperUntil until the watched LiveData holds a
 * value. Success and error are checked together: the filled LiveData, viewModelLoadError, loading
 * and the server's request log.
 */
package tz.co.smartcodes.mpaper.activities.common.viewmodels

import android.os.Looper
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tz.co.smartcodes.mpaper.server.AppConstant

/**
 * CommonViewModel's fetches go over loopback to the backend stand-in and land in its LiveData,
 * or, when the stand-in answers an error status, in viewModelLoadError.
 */
@RunWith(RobolectricTestRunner::class)
class CommonViewModelNetworkTest {

    private lateinit var server: BackendServer

    @Before
    fun pointAppAtStandIn() {
        server = BackendServer.shared()
        // BASE_URL must point at this server before any fetch, since the view model builds its
        // requests from it.
        AppConstant.BASE_URL = server.baseUrl()
    }

    @Test
    fun findCountriesFillsCountryListFromStandIn() {
        val viewModel = CommonViewModel()

        viewModel.findCountries()
        idleMainLooperUntil { viewModel.countryList.value != null }

        val countries = viewModel.countryList.value!!.data
        // The order of the codes is checked as well, so the list must keep the server's order.
        assertEquals(listOf("TZ", "KE", "UG", "RW"), countries.map { it.countryCode })
        assertEquals("TZS", countries.first { it.countryCode == "TZ" }.currency)
        assertNull(viewModel.viewModelLoadError.value)
        assertEquals(false, viewModel.loading.value)
        // requests() entries read as method, path and status, for example GET /billing/countries
        // 200.
        assertTrue(server.requests().contains("GET /billing/countries 200"))
    }

    @Test
    fun findGenresGivesTheActiveGenresOfTheCountry() {
        val viewModel = CommonViewModel()

        viewModel.findGenres("KE", 1)
        idleMainLooperUntil { viewModel.genres.value != null }

        assertEquals(listOf("News", "Business", "Sports"), viewModel.genres.value!!.map { it.name })
        // Cover links come back absolute, starting with the server's base URL.
        assertTrue(viewModel.genres.value!!.first().coverLink.startsWith(server.baseUrl()))
        assertNull(viewModel.viewModelLoadError.value)
    }

    @Test
    fun findGenresOfUnknownCountryReportsTheStandInError() {
        val viewModel = CommonViewModel()

        // ZZ is a country the server does not know: it answers 404, the message lands in
        // viewModelLoadError and genres stays null.
        viewModel.findGenres("ZZ", 1)
        idleMainLooperUntil { viewModel.viewModelLoadError.value != null }

        assertEquals("Country ZZ not found", viewModel.viewModelLoadError.value)
        assertNull(viewModel.genres.value)
        assertEquals(false, viewModel.loading.value)
        assertTrue(server.requests().contains("GET /genres 404"))
    }

    /**
     * Alternates running queued main-looper tasks with 10 ms sleeps so results posted from other
     * threads reach the main thread; fails the test once 10 000 ms pass with done() still false.
     */
    private fun idleMainLooperUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) fail("no answer from the stand-in within 10 s")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
