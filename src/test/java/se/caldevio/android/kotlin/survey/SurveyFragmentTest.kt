package se.caldevio.android.kotlin.survey

import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest

class SurveyFragmentTest : AppTest() {

    @Test
    fun theSurveyNodeTakesTheAnswersAndFollowsTheSavedNavigation() {
        returningUser()
        host.start()
        host.step("link:https://clinic-main.example/app-link/app/flex/symptoms")
        host.show("survey")
        host.step("tap:Fever")
        host.show("fever")
        host.step("tap:nextButton")
        host.show("days")
        assertTrue(host.texts().toString(), "How many days have you had a fever?" in host.texts())
    }
}
