/*
 * Tests a flow node inside a flex: its step runs in place and its end navigates. When the flow's
 * first status call fails, cancel and then back leave the flex.
 */
package se.caldevio.android.kotlin.flex.nodes.flow

import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.backend.Backend.Answer

class FlexFlowTest : AppTest() {

    @Test
    fun theFlowRunsInsideTheFlexAndItsEndNavigates() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/checkin")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Check in", "Tell the clinic you have arrived", "I am here")))
        host.step("tap:I am here")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Checked in", "Take a seat, the nurse will call you")))
    }

    @Test
    fun backLeavesAFlowWhoseFirstStepDidNotLoad() {
        // Every flow status GET answers 503, so the first step never loads.
        backend.route("GET /api/view/flow/status/") { Answer.error(503, "down", "Down", "Try later") }
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/checkin")
        val flex = host.top
        host.step("tap:Cancel")
        host.step("back")
        // assertNotSame compares instances, so the top activity must be a different one than the
        // flex.
        assertNotSame(flex, host.top)
    }
}
