/*
 * A visible graph node whose answer is stored under a property name and checked against a JSON
 * Schema. The companion helper builds that schema from the validation member of an input
 * definition.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonschema.core.exceptions.ProcessingException
import com.github.fge.jsonschema.main.JsonSchema
import com.github.fge.jsonschema.main.JsonSchemaFactory
import com.google.gson.JsonObject
import java.io.IOException

interface GraphQuestion : VisibleGraphNode {
    val property: String
    val validation: JsonSchema

    companion object {
        @Throws(ProcessingException::class, IOException::class)
        fun validationFromInputJson(input: JsonObject): JsonSchema? {
            val fromString = input["validation"]?.toString() ?: return null
            return JsonSchemaFactory.byDefault().getJsonSchema(JsonLoader.fromString(fromString))
        }
    }
}
