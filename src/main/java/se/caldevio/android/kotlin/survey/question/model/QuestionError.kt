/*
 * Holds an optional title and message describing a question error.
 */
package se.caldevio.android.kotlin.survey.question.model

class QuestionError(
        val title: String?,
        val message: String?
)
