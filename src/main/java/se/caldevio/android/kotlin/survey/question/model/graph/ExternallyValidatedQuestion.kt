/*
 * Contract for a question whose validity is decided outside it, reported through valid or error
 * callbacks instead of a return value.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

import se.caldevio.android.kotlin.survey.question.model.QuestionError

interface ExternallyValidatedQuestion {
    fun isExternallyValid(
            valid: (Boolean) -> Unit,
            error: (QuestionError) -> Unit)

    fun canValidate(): Boolean
}
