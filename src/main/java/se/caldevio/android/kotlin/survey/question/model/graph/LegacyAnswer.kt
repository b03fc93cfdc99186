/*
 * Immutable data holder for one answer, carrying its value as untyped Any.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

data class LegacyAnswer(
    val name: String,
    val label: String,
    val type: String,
    val answer: Any
)
