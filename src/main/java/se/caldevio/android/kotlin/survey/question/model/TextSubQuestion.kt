/*
 * A sub-question that also carries a TextQuestion.Style for its text input.
 */
package se.caldevio.android.kotlin.survey.question.model

interface TextSubQuestion : SubQuestion {
    val style: TextQuestion.Style
}
