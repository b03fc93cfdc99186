/*
 * Tests the practice-selector step of a flow: after switching to the list, a search finds and
 * picks a practice, or the user sends an empty choice. The sent list records every query and every
 * POST body the routes see, and those routes are set before the flow starts.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.flow.ui.FlowActivity
import se.caldevio.android.kotlin.login.LoginManager
import se.caldevio.backend.Backend.Answer

class PracticeSelectorFlowFragmentTest : AppTest() {

    /**
     * Both routes of the second test append to this one list in call order; a GET without a query
     * parameter is recorded as an empty string.
     */
    private val sent = ArrayList<String>()

    private fun startThePracticeFlow() {
        LoginManager().saveSessionId(backend.session("user-4", "practice.demo@example.com", "SE", "en"))
        host.start()
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        host.step("tap:Show as list")
    }

    @Test
    fun aPracticeFoundBySearchIsChosenAndTheFlowGoesOn() {
        startThePracticeFlow()
        host.step("type:searchField=upps")
        host.show("search")
        host.step("tap:Uppsala City Clinic")
        host.show("chosen")
        assertTrue(host.texts().toString(), "Done" in host.texts())
    }

    @Test
    fun aSearchWaitsForTheMinimumLengthAndCantFindSendsNoPractice() {
        backend.route("GET /api/flow/practices") { call -> sent.add(call.query["query"] ?: ""); Answer.ok(com.google.gson.JsonObject().apply { add("practices", com.google.gson.JsonArray()) }) }
        backend.route("POST /api/flow/practices") { call -> sent.add(call.body.toString()); Answer.ok(com.google.gson.JsonObject()) }
        startThePracticeFlow()
        host.step("type:searchField=up")
        // A two-character entry is below the minimum, so no query beginning with it reaches the
        // server.
        assertTrue(sent.toString(), sent.none { it.startsWith("up") })
        assertTrue(host.texts().toString(), "Type at least 3 characters" in host.texts())
        host.step("type:searchField=up#%")
        // Whether the field drops the # or the query is never sent, no recorded query may contain
        // it.
        assertFalse("the pattern keeps other characters out", sent.any { "#" in it })
        host.step("tap:I can't find my practice")
        // The choice is posted with both identifiers as empty strings and is matched as the exact
        // serialized body.
        assertTrue(sent.toString(), """{"id":"","health_centre_id":""}""" in sent)
    }
}
