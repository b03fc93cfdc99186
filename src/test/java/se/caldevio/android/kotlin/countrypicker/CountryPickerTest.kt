/*
 * Checks that a German-locale phone starts on the country picker, and that choosing Sverige and
 * saving moves on to the contextual login screen, which then shows the SE code.
 */
package se.caldevio.android.kotlin.countrypicker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.countrypicker.ui.CountryPickerActivity
import se.caldevio.android.kotlin.login.ContextualLoginActivity

class CountryPickerTest : AppTest() {

    @Test
    @Config(qualifiers = "de-rDE-w411dp-h914dp-port-xxhdpi")
    fun aPhoneFromAnUnservedCountryPicksItsMarketFirst() {
        host.start()
        assertEquals(CountryPickerActivity::class.java, host.top?.javaClass)
        host.step("tap:Sverige")
        host.step("tap:countryPickerSave")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
        // The assertion message lists every visible text, so a failure shows what the screen held.
        assertTrue(host.texts().toString(), "SE" in host.texts())
    }
}
