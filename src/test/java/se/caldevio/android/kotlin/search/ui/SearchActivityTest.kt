package se.caldevio.android.kotlin.search.ui

import org.junit.Assert.assertEquals
import org.junit.Test
import se.caldevio.android.AppTest

class SearchActivityTest : AppTest() {

    @Test
    fun theSearchBarOpensTheSymptomSearch() {
        returningUser()
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/search")
        host.step("tap:searchBarParent")
        assertEquals(SearchActivity::class.java, host.top?.javaClass)
    }
}
