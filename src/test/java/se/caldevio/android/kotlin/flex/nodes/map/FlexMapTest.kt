/*
 * Tests a flex map node opened from a link. Its search bar opens the search navigation. The
 * centre-on-me button asks only for coarse location and reads the position once that is allowed. A
 * pin tap shows the clinic's card, and a map with no pins and no initial position still opens.
 */
package se.caldevio.android.kotlin.flex.nodes.map

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.android.ShadowLocationServices
import se.caldevio.backend.Backend.Answer

class FlexMapTest : AppTest() {

    @Test
    fun theMapNodeShowsItsSearchBarWhichOpensItsNavigation() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/clinics")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Clinics near you", "Search for a clinic")))
        host.step("tap:Search for a clinic")
        assertEquals("Clinic name", host.top!!.findViewById<EditText>(R.id.searchTextView).hint)
    }

    @Test
    fun centreOnMeReadsWhereThePhoneIsOnceTheCoarseLocationIsAllowed() {
        host.start()
        // The phone's location is set before the flex opens.
        host.step("location:59.3293,18.0686")
        host.step("link:https://clinic-main.example/app-link/app/flex/clinics")
        host.step("tap:center_to_user_location")
        assertEquals(listOf(android.Manifest.permission.ACCESS_COARSE_LOCATION),
            org.robolectric.Shadows.shadowOf(host.top).lastRequestedPermission.requestedPermissions.toList())
        // ShadowLocationServices.asked counts location reads: it stays 0 until the allow step
        // grants the permission, then becomes 1.
        assertEquals(0, ShadowLocationServices.asked)
        host.step("allow")
        assertEquals(1, ShadowLocationServices.asked)
    }

    @Test
    fun aTapOnAClinicsPinShowsItsDetailsCard() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/clinics")
        assertTrue(host.texts().toString(), "North clinic" !in host.texts())
        // The pin step taps the pin at these coordinates, and the clinic's card appears only after
        // the tap.
        host.step("pin:59.342,18.052")
        assertTrue(host.texts().toString(), "North clinic" in host.texts())
    }

    @Test
    fun aMapWithoutPinsOrInitialPositionOpens() {
        // Replaces the flex start with a map node that has an empty pins list and no initial
        // position.
        backend.route("POST /api/flex/clinics/start") { Answer.ok(com.google.gson.JsonParser.parseString(
            """{"navigation": {"type": "forward", "node": {"type": "map", "id": "clinics-map", "title": "Clinics near you",
              "revisitable": true, "visible_navbar": true, "pins": []}}}""")) }
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/clinics")
        assertTrue(host.texts().toString(), "Clinics near you" in host.texts())
    }
}
