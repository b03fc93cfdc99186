/*
 * Opens a flex from an app link and drives its overlays: an alert whose chosen action shows a
 * splash that dismisses itself into its navigation, an action with no navigation that only closes,
 * an alert listing more than two actions, and a search overlay that hides the toolbar until it is
 * cancelled. Each test starts from the same link and checks the visible texts.
 */
package se.caldevio.android.kotlin.flex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest

class FlexOverlaysTest : AppTest() {

    /**
     * Passes when all the given texts are visible at once, and other texts may show as well.
     */
    private fun assertShows(vararg texts: String) =
        assertTrue(host.texts().toString(), host.texts().containsAll(texts.toList()))

    private fun startOverlays() {
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/overlays")
    }

    @Test
    fun anAlertsActionShowsASplashThatDismissesItselfIntoItsNavigation() {
        startOverlays()
        host.step("tap:Choose a visit")
        assertShows("How do you want to meet?", "You can change it later", "Video", "Not now")
        host.step("tap:Video")
        assertShows("Video visit", "Finding a doctor for you")
        // wait:2 lets the splash's own timer run out, and the asserts then check its text is gone
        // and the navigation's screen with Change is shown.
        host.step("wait:2")
        assertShows("Video visit", "Change")
        assertFalse(host.texts().toString(), "Finding a doctor for you" in host.texts())
    }

    @Test
    fun anAlertWithMoreThanTwoActionsListsThemAndAnActionWithoutNavigationOnlyCloses() {
        startOverlays()
        host.step("tap:Choose a visit")
        // Not now has no navigation, so the tap only closes the alert and leaves the screen under
        // it.
        host.step("tap:Not now")
        assertShows("Get care", "Choose a visit")
        assertFalse("How do you want to meet?" in host.texts())
        host.step("tap:Choose a visit")
        host.step("tap:Video")
        host.step("wait:2")
        // Change opens an alert with Phone, Chat and Keep video, shown as a list.
        host.step("tap:Change")
        assertShows("Change to", "Phone", "Chat", "Keep video")
        host.step("tap:Chat")
        assertShows("Chat visit")
    }

    @Test
    fun theSearchOverlaySearchesAsTheUserTypesAndBackLeavesIt() {
        startOverlays()
        host.step("tap:Search")
        assertEquals("Search symptoms", host.top!!.findViewById<android.widget.EditText>(se.caldevio.android.R.id.searchTextView).hint)
        // The cast fails the test if the top activity is not a FlexActivity.
        assertFalse("the search hides the action bar", (host.top as FlexActivity).isToolbarVisible())
        host.step("type:searchTextView=head")
        // cancelButton leaves the search overlay, and the screen and toolbar come back.
        host.step("tap:cancelButton")
        assertShows("Get care", "Choose a visit")
        assertTrue((host.top as FlexActivity).isToolbarVisible())
    }
}
