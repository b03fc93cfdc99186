/*
 * Marks a question that may carry Triggers, or null when it has none.
 */
package se.caldevio.android.kotlin.survey.question.model

@Suppress("KDocMissingDocumentation")
interface TriggerQuestion {
    val triggers: Triggers?
}
