package se.caldevio.android.kotlin.flex.nodes.flow

import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest

class FlexFlowTest : AppTest() {

    @Test
    fun theFlowRunsInsideTheFlexAndItsEndNavigates() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/checkin")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Check in", "Tell the clinic you have arrived", "I am here")))
        host.step("tap:I am here")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Checked in", "Take a seat, the nurse will call you")))
    }
}
