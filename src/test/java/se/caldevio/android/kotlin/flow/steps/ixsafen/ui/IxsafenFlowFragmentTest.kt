/*
 * Runs the identity-verification step of a flow for a logged-in user: the step gets credentials, a
 * tap hands in the capture, and the server's answer decides whether the flow goes on or a retry is
 * offered. The second test reroutes the credentials and submission endpoints between steps, so
 * where each route call sits among the steps matters.
 */
package se.caldevio.android.kotlin.flow.steps.ixsafen.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.flow.ui.FlowActivity
import se.caldevio.android.kotlin.login.LoginManager
import se.caldevio.backend.Backend.Answer

class IxsafenFlowFragmentTest : AppTest() {

    private fun startTheIdentityFlow() {
        LoginManager().saveSessionId(backend.session("user-3", "identity.demo@example.com", "SE", "en"))
        host.start()
    }

    @Test
    fun theCaptureIsHandedInAndTheFlowGoesOn() {
        startTheIdentityFlow()
        host.show("identity")
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        host.step("tap:Verify")
        host.show("verified")
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "Done" in host.texts())
    }

    @Test
    fun withoutCredentialsOrWithTheSubmissionRefusedTheStepOffersATryAndStays() {
        // An empty object carries no credentials, so the step has nothing to start a capture with
        // and offers Try again.
        backend.route("GET /api/user/ixsafen") { Answer.ok(com.google.gson.JsonObject()) }
        startTheIdentityFlow()
        assertTrue(host.texts().toString(), "Try again" in host.texts())
        host.step("tap:Cancel")
        host.step("tap:Verify")
        assertTrue("no token: no capture", "Try again" in host.texts())

        // Counts submissions so the test can prove that one Verify tap sends exactly one POST.
        var submitted = 0
        // Rerouted mid-test, so the Try again that follows now gets a token and an applicant id,
        // and Verify reaches the refused POST.
        backend.route("GET /api/user/ixsafen") { Answer.ok(com.google.gson.JsonParser.parseString("""{"sdk_token": "t", "applicant_id": "a"}""")) }
        backend.route("POST /api/user/ixsafen") { submitted++; Answer.error(400, "unknown_applicant", "Failed", "No such applicant") }
        host.step("tap:Try again")
        host.step("tap:Verify")
        assertEquals(1, submitted)
        assertTrue("the refused submission offers a try", "Try again" in host.texts())
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "Verify" in host.texts())
    }
}
