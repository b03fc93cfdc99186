package se.caldevio.android.kotlin.flow.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.android.kotlin.login.LoginManager

class FlowActivityTest : AppTest() {

    /** A user the server sends through the details flow at start (stubs/backend/data/flows/start.json). */
    private fun userWithAStartFlow() {
        LoginManager().saveSessionId(backend.session("user-2", "erik.demo@example.com", "SE", "en"))
    }

    @Test
    fun theStartFlowTakesTheUserThroughTheFormToTheMainScreen() {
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
        host.step("tap:Done")
        host.show("done")
        assertEquals(MainActivity::class.java, host.top?.javaClass)
    }
}
