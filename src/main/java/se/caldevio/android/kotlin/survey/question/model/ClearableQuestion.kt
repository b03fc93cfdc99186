package se.caldevio.android.kotlin.survey.question.model

/**
 * Any question that has an answer which can be removed.
 *
 * Used if the user decides to remove the answer after it was filled in.
 */
interface ClearableQuestion {
    /**
     * Implementations reset the stored answer; OptionsQuestion empties its selection.
     */
    fun clearAnswer()
}
