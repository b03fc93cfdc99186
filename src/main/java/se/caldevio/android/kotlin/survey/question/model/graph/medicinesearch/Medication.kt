/*
 * One search result, whose id and version become the external API answer fields.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.medicinesearch

data class Medication(
        val version: String,
        val id: String,
        val name: String,
        val form: String,
        val strength: String?
)
