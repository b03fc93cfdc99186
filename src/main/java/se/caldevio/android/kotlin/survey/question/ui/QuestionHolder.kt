/*
 * Gives UI components a single mutable, nullable current question property.
 */
package se.caldevio.android.kotlin.survey.question.ui

import se.caldevio.android.kotlin.survey.question.model.Question

interface QuestionHolder {
    var question: Question?
}
