/*
 * Exercises the flow screen: a start flow sent by the server, its close confirmation and a retry
 * after a failed load, the save-or-discard question when back leaves an edited form, flow links,
 * and the sign-up flow for a new user. Each test stores a session or calls returningUser before
 * host.start, since the session decides which flow, if any, opens. STEP is the JSON a rerouted
 * status call returns to supply the close dialog's texts.
 */
package se.caldevio.android.kotlin.flow.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.login.LoginManager
import se.caldevio.backend.Backend.Answer

class FlowActivityTest : AppTest() {

    /** A user the server sends through the details flow at start (stubs/backend/data/flows/start.json). */
    private fun userWithAStartFlow() {
        LoginManager().saveSessionId(backend.session("user-2", "erik.demo@example.com", "SE", "en"))
    }

    @Test
    fun theStartFlowTakesTheUserThroughTheFormToTheNextStep() {
        userWithAStartFlow()
        host.start()
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        host.step("type:First name *=Erik")
        host.step("type:Last name *=Demo")
        host.step("type:E-mail *=erik.demo@example.com")
        host.step("scroll")
        host.step("tap:I accept the terms *")
        host.show("filled")
        host.step("tap:Save")
        host.show("saved")
        assertTrue(host.texts().toString(), "Done" in host.texts())
    }

    @Test
    fun closingAsksWithTheStepsMessageAndAFailedStepOffersATry() {
        // Counts status requests: the first load plus one per Try again, so a single tap makes
        // two.
        var calls = 0
        backend.route("GET /api/view/flow/status/") { calls++; Answer.error(503, "down", "Down", "Try later") }
        userWithAStartFlow()
        host.start()
        assertTrue(host.texts().toString(), "Try again" in host.texts())
        host.step("tap:Try again")
        assertEquals(2, calls)

        // From here the status call succeeds with STEP, so the next Try again loads the form whose
        // close_confirm_message feeds the Leave and Stay dialog.
        backend.route("GET /api/view/flow/status/") { Answer.ok(com.google.gson.JsonParser.parseString(STEP)) }
        host.step("tap:Try again")
        host.step("tap:menu_booking_close")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Leave the form?", "Stay", "Leave")))
        // Stay, the cancel_text, keeps the flow open; only Leave, the confirm_text, closes it, and
        // then no activity is left.
        host.step("tap:Stay")
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        host.step("tap:menu_booking_close")
        host.step("tap:Leave")
        assertEquals(null, host.top)
    }

    /** Fills the user-details form (stubs/backend/data/flows/forms/user_details.json). */
    private fun fillTheForm() {
        host.step("type:First name *=Anna")
        host.step("type:Last name *=Demo")
        host.step("type:E-mail *=anna.demo@example.com")
        host.step("scroll")
        host.step("tap:I accept the terms *")
    }

    @Test
    fun aFlowActionAsksBeforeBackLeavesAnEditedFormAndFinishesAfterItsLastStep() {
        returningUser()
        host.start()
        host.step("tap:Profile")
        host.step("tap:Your details")
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        fillTheForm()
        // Back on an edited form does not leave at once; it asks whether to save the changes.
        host.step("back")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Save your changes?", "Save", "Discard")))
        host.step("tap:Save")
        assertTrue(host.texts().toString(), "Your details are saved." in host.texts())
        host.step("tap:Done")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aFlowLinkOpensTheFlowAndDiscardingAtBackLeavesIt() {
        returningUser()
        host.start()
        host.step("link:caldevio://flow/details")
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        host.step("type:First name *=Anna")
        host.step("back")
        // Discarding returns to the main screen the link was followed from.
        host.step("tap:Discard")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    @Test
    fun aNewUserGoesThroughTheSignUpFlowAndTheAppStartsAgain() {
        LoginManager().saveSessionId(backend.session("user-3", "new.user@example.com", "SE", "en"))
        host.start()
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
        fillTheForm()
        host.step("tap:Save")
        // After sign-up the app starts again and lands on the main screen.
        host.step("tap:Get started")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }

    /**
     * A step with a form and a close-confirmation message; its title, confirm and cancel texts are
     * the ones the second test expects on screen.
     */
    private companion object {
        const val STEP = """{"id": "details", "title": "Your details", "content": {"type": "form", "path": "/api/flow/form/user_details"},
            "close_confirm_message": {"title": "Leave the form?", "message": "Not saved.", "confirm_text": "Leave", "cancel_text": "Stay"}}"""
    }
}
