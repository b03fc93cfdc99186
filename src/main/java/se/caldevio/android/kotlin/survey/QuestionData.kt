/*
 * Holds a Question together with a Direction value as one immutable record.
 */
package se.caldevio.android.kotlin.survey

import se.caldevio.android.kotlin.survey.question.model.Question

data class QuestionData(
    val question: Question,
    val direction: Direction
)
