/*
 * Follows the symptom search from a flex screen opened by an app link: a tap on the search bar
 * opens SearchActivity, which asks for at least two characters, and typing two brings results.
 * Choosing a result closes the search and returns to the flex screen, which then shows the chosen
 * symptom.
 */
package se.caldevio.android.kotlin.search.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.flex.FlexActivity

class SearchActivityTest : AppTest() {

    @Test
    fun typingInTheSymptomSearchBringsResultsAndTheChosenOneGoesBack() {
        returningUser()
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/search")
        host.step("tap:searchBarParent")
        assertEquals(SearchActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "Type at least 2 characters." in host.texts())
        // Two characters meet the stated minimum, so results appear.
        host.step("type:searchTextView=co")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Choose your main symptom.", "Cough")))
        host.step("tap:Cough")
        // The choice goes back to the flex screen that opened the search.
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "Cough" in host.texts())
    }
}
