/*
 * Tests a flex's modal nodes. A modal node opens in its own FlexModalActivity over the
 * FlexActivity and back closes it. An unwind from a second modal climbs back through both to the
 * flex node, which now shows updated content. A finish inside a modal ends the whole flex and
 * returns to login.
 */
package se.caldevio.android.kotlin.flex.modal

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.R
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.login.ContextualLoginActivity

class FlexModalTest : AppTest() {

    private fun assertShows(vararg texts: String) =
        assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))

    /**
     * Leaves the test on the first modal node, which every test here starts from.
     */
    private fun startModalFlex() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/modal")
        host.step("tap:Add a symptom")
    }

    @Test
    fun aModalNodeOpensInItsOwnActivityAndBackClosesIt() {
        startModalFlex()
        assertEquals(FlexModalActivity::class.java, host.top?.javaClass)
        assertShows("Symptom", "Cancel", "More")
        // The modal shows the top progress bar too.
        assertEquals(View.VISIBLE, host.top!!.findViewById<View>(R.id.topProgressBar).visibility)
        host.step("back")
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertShows("Your visit", "Add a symptom")
    }

    @Test
    fun anUnwindClimbsThroughTheModalsToItsDestination() {
        startModalFlex()
        // The second modal's node comes from its deferred call.
        host.step("tap:More")
        assertEquals(FlexModalActivity::class.java, host.top?.javaClass)
        assertShows("More about it", "Save")
        // Save unwinds past both modals to the flex node, whose text now counts one symptom.
        host.step("tap:Save")
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertShows("Your visit: 1 symptom", "Send")
    }

    @Test
    fun aFinishInAModalEndsTheWholeFlex() {
        startModalFlex()
        host.step("tap:More")
        // Cancel on the second modal finishes the flex, so the modal and flex activities all
        // close.
        host.step("tap:Cancel")
        assertEquals(ContextualLoginActivity::class.java, host.top?.javaClass)
    }
}
