package se.caldevio.android.kotlin.flex.nodes.map

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.R

class FlexMapTest : AppTest() {

    @Test
    fun theMapNodeShowsItsSearchBarWhichOpensItsNavigation() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/clinics")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Clinics near you", "Search for a clinic")))
        host.step("tap:Search for a clinic")
        assertEquals("Clinic name", host.top!!.findViewById<EditText>(R.id.searchTextView).hint)
    }
}
