/*
 * Builds text question templates from graph node JSON and turns them into traversable
 * GraphTextQuestion nodes when the walk reaches them. The companion's from reads the node's fields
 * and returns null when a mandatory one is missing. It also derives from the input object whether
 * the question is required and any prefilled answer. createTraversedNode then copies every
 * template field into a new node. It adds the node the walk came from, the first view time and
 * whether the node is shown as a sub-question.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.textquestion

import com.github.fge.jsonschema.core.exceptions.ProcessingException
import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.IOException

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault
import se.caldevio.android.kotlin.util.getObj
import se.caldevio.android.kotlin.util.string

open class GraphTextQuestionTemplate(override val name: String,
                                label: String?,
                                description: String?,
                                answer: String?,
                                placeholder: String?,
                                style: TextQuestion.Style,
                                required: Boolean,
                                override val property: String,
                                override val validation: JsonSchema,
                                override val neighborhood: NodeNeighborhood,
                                override val bottomButtonConfig: Question.BottomButtonConfig) : GraphTextQuestionModel(name, label, description, answer, placeholder, style, required, property, validation, neighborhood, bottomButtonConfig), NodeTemplate {
    /**
     * Each call builds a new node seeded with the template's current field values.
     */
    override fun createTraversedNode(fromNode: TraversableGraphNode?, firstViewedAt: Long, isSubQuestion: Boolean): TraversableGraphNode {
        return GraphTextQuestion(name = name, label = label, description = description, answer = answer, placeholder = placeholder, style = style, required = required, property = property, validation = validation, neighborhood = neighborhood, bottomButtonConfig = bottomButtonConfig, from = fromNode, isSubQuestion = isSubQuestion, firstViewedAt = firstViewedAt)
    }

    companion object {
        @Throws(ProcessingException::class, IOException::class)
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood, style: TextQuestion.Style): GraphTextQuestionTemplate? {
            // Name, property, title and the input object are mandatory; missing any of them drops
            // the whole node by returning null.
            val name = jsonObject["name"]?.asString ?: return null
            val property = jsonObject["property"]?.asString ?: return null
            val title = jsonObject["title"]?.asString ?: return null
            val input = jsonObject.getAsJsonObject("input")
                    ?: return null

            // A JSON null subtitle is treated the same as an absent one.
            val description = jsonObject["subtitle"]?.takeIf { !it.isJsonNull }?.asString
            // A node whose input yields no validation schema is also rejected.
            val validation = GraphQuestion.validationFromInputJson(input)
                    ?: return null
            val placeholder = jsonObject["placeholder"]?.asString
            // The button title is optional, and the arrow is shown unless the JSON sets the flag
            // to false.
            val bottomButtonConfig = Question.BottomButtonConfig(jsonObject["next_button_title"]?.asString, jsonObject.boolWithDefault("should_show_next_button_arrow", true))
            val answer = previousValue(jsonObject)
            return GraphTextQuestionTemplate(name, title, description, answer, placeholder, style, required(jsonObject), property, validation, neighborhood, bottomButtonConfig)
        }

        /**
         * Required is inferred from the schema rather than read from a flag: the answer must
         * declare a minLength of at least 1.
         */
        fun required(jsonObject: JsonObject): Boolean {
            val validation = jsonObject.getObj("input")?.getObj("validation")
            val options: MutableList<JsonObject> = mutableListOf()
            // With anyOf, every object alternative is a candidate and non-object entries are
            // skipped; otherwise the validation object itself is the only candidate.
            if (validation != null && validation.has("anyOf")) {
                val optionsArray = validation.getAsJsonArray("anyOf")
                optionsArray.forEach { (it as? JsonObject)?.let { option -> options.add(option) } }
            } else {
                validation?.let { options.add(it) }
            }

            // Only the first candidate declaring answer.minLength counts, and a missing value
            // counts as 0. For example, {anyOf:[{properties:{answer:{minLength:2}}}]} gives 2 >=
            // 1, so the question is required. No validation at all gives 0, so it is optional.
            return options.firstOrNull { obj ->
                val properties = obj.getObj("properties")
                val answer = properties?.getObj("answer")
                answer?.has("minLength") == true
            }?.getObj("properties")?.getObj("answer")?.get("minLength")?.asInt
                    ?: 0 >= 1
        }

        /**
         * Follows input.prefill and takes its first entry whatever its key. From that entry it
         * takes the first object in the values array and reads its value field. Any missing or
         * wrongly typed step yields null.
         */
        fun previousValue(nodeJson: JsonObject): String? {
            return (((((nodeJson.get("input") as? JsonObject)
                    ?.get("prefill") as? JsonObject)
                    ?.entrySet()?.firstOrNull()?.value as? JsonObject)
                    ?.get("values") as? JsonArray)
                    ?.firstOrNull() as? JsonObject)
                    ?.string("value")
        }
    }
}
