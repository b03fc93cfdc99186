/*
 * Lists every screen state the survey view model can emit: idle, loading, saving, a progress
 * fraction, a refresh of title and next button, completion with optional navigation, or an error
 * with texts.
 */
package se.caldevio.android.kotlin.survey

import se.caldevio.android.kotlin.flex.models.FlexNavigation

sealed class SurveyState {
    object Idle : SurveyState()
    object Loading : SurveyState()
    object Saving : SurveyState()
    /**
     * A fraction from the view model's getProgress, for example 0.25 for question index 5 with 10
     * expected questions.
     */
    data class Progress(val value: Double) : SurveyState()
    data class Refresh(
        val title: String = "",
        val showNextButton: Boolean = true,
        val nextButtonEnabled: Boolean = false,
        val nextButtonText: String = "",
        val showNextButtonArrow: Boolean = true,
        val isFirstNode: Boolean = true
    ) : SurveyState()

    data class Finish(
            val navigation: FlexNavigation? = null
    ) : SurveyState()

    data class Error(val title: String?, val message: String?, val buttonText: String? = null) : SurveyState()
}
