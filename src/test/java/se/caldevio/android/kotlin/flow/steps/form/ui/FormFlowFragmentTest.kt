/*
 * Drives the required-fields form of a start flow as a logged-in user and checks when its save
 * button turns on and what a refused save shows. The helper stores a session before starting and
 * asserts the flow screen is on top, so saveEnabled can then read the button from that screen.
 */
package se.caldevio.android.kotlin.flow.steps.form.ui

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.android.kotlin.flow.ui.FlowActivity
import se.caldevio.android.kotlin.login.LoginManager

class FormFlowFragmentTest : AppTest() {

    private fun startTheDetailsForm() {
        LoginManager().saveSessionId(backend.session("user-2", "erik.demo@example.com", "SE", "en"))
        host.start()
        assertEquals(FlowActivity::class.java, host.top?.javaClass)
    }

    /**
     * A getter, so each read sees the button after the latest step; the !! fails the test if no
     * activity is on top.
     */
    private val saveEnabled get() = host.top!!.findViewById<View>(R.id.nextButton).isEnabled

    @Test
    fun saveWaitsForEveryRequiredFieldAndTheServersRefusalIsShownWithTheStepKept() {
        startTheDetailsForm()
        assertFalse(saveEnabled)
        host.step("type:First name *=Erik")
        host.step("type:Last name *=Demo")
        // An address without a domain: the form still lets Save turn on, and the refusal comes
        // from the server after the tap.
        host.step("type:E-mail *=erik.demo")
        host.step("scroll")
        assertFalse("the terms are not accepted yet", saveEnabled)
        host.step("tap:I accept the terms *")
        assertTrue(saveEnabled)
        host.step("tap:Save")
        assertTrue(host.texts().toString(), "E-mail * is not valid." in host.texts())
        host.step("tap:Cancel")
        assertTrue(host.texts().toString(), "Save" in host.texts())
    }
}
