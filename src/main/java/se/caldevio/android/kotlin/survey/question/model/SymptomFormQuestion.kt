/*
 * Common read-only view of a question's label, type string and current answer value.
 */
package se.caldevio.android.kotlin.survey.question.model

@Suppress("KDocMissingDocumentation")
interface SymptomFormQuestion {
    val label: String?
    val type: String
    val value: Any?
}
