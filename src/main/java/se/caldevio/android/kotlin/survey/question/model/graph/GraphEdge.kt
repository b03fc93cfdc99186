/*
 * Directed edge to another question, built from JSON by from. The condition is a JSON Schema
 * compiled with the fge validator, or null when the edge is unconditional. subQuestion marks an
 * edge whose target is shown in the current view rather than in a new one.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonschema.core.exceptions.ProcessingException
import com.github.fge.jsonschema.main.JsonSchema
import com.github.fge.jsonschema.main.JsonSchemaFactory
import com.google.gson.JsonObject
import se.caldevio.android.kotlin.util.getObj
import java.io.IOException

class GraphEdge(val toQuestion: String,
                val condition: JsonSchema?,
                val subQuestion: Boolean) {

    companion object {
        @Throws(ProcessingException::class, IOException::class)
        fun from(json: JsonObject): GraphEdge? {
            // A missing to_node or client_condition makes from return null instead of throwing;
            // only schema loading throws.
            val toQuestion = json["to_node"]?.asString ?: return null
            val conditionJson = json.getObj("client_condition") ?: return null
            // An empty condition object means the edge is unconditional
            val condition = if (conditionJson.entrySet().size == 0) null
            else JsonSchemaFactory.byDefault().getJsonSchema(JsonLoader.fromString(conditionJson.toString()))

            // Edges that don't open a new view lead to a sub question
            val newView = json.get("new_view")?.asBoolean ?: true

            // With new_view absent the default is true, so subQuestion is false; new_view false
            // gives subQuestion true.
            return GraphEdge(toQuestion, condition, !newView)
        }
    }
}
