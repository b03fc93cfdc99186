/*
 * Builds options graph questions from JSON node definitions and turns them into traversed nodes.
 * from() reads the required keys and returns null if any is missing. It derives validation from
 * the input object and preselects each option whose samplePointName matches a value found by
 * previousValues(). createTraversedNode() then passes the template's fields into a new
 * GraphOptionsQuestion for each visit.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.optionsquestion

import com.github.fge.jsonschema.core.exceptions.ProcessingException
import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.io.IOException
import java.util.ArrayList
import java.util.HashSet

import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault
import se.caldevio.android.kotlin.util.string

class GraphOptionsQuestionTemplate(
    name: String,
    label: String,
    description: String?,
    options: ArrayList<Option>,
    selected: MutableSet<Option>,
    singleChoice: Boolean,
    property: String,
    validation: JsonSchema,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood
) : GraphOptionsQuestionModel(
    name, label, description,
    options, selected, singleChoice, property, validation, bottomButtonConfig, neighborhood
),
    NodeTemplate {
    /**
     * Passes the template's own options, selected and neighborhood objects to the new node, with
     * fromNode as its from and firstViewedAt as its first viewed entry.
     */
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode =
        GraphOptionsQuestion(
            name, label, description, options, selected,
            singleChoice, property, validation, bottomButtonConfig, neighborhood,
            from = fromNode,
            firstViewedAt = firstViewedAt
        )

    override val name: String = name
    override val property: String = property
    override val validation: JsonSchema = validation
    override val bottomButtonConfig: Question.BottomButtonConfig = bottomButtonConfig
    override val neighborhood: NodeNeighborhood = neighborhood

    companion object {
        @Throws(ProcessingException::class, IOException::class)
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood, radioGroup: Boolean): GraphOptionsQuestionTemplate? {
            val name = jsonObject["name"]?.asString ?: return null
            val property = jsonObject["property"]?.asString ?: return null
            val label = jsonObject["title"]?.asString ?: return null
            val input = jsonObject.getAsJsonObject("input") ?: return null
            // A missing or JSON null subtitle leaves the description null.
            val description = if (jsonObject["subtitle"] != null && !jsonObject["subtitle"].isJsonNull) jsonObject["subtitle"].asString else null
            val validation = GraphQuestion.validationFromInputJson(input) ?: return null
            // should_show_next_button_arrow defaults to true when absent.
            val buttonConfig = Question.BottomButtonConfig(
                jsonObject["next_button_title"]?.asString,
                jsonObject.boolWithDefault("should_show_next_button_arrow", true)
            )

            val allowedAnswers = input["allowed_answers"]?.asJsonArray ?: return null
            val options = Option.listFromJson(allowedAnswers) ?: return null

            val previousValues = previousValues(jsonObject)
            // Because this is a set, a value given twice selects its option only once, and values
            // with no matching option are dropped. For example, values ["a","x","a"] against
            // options named "a" and "b" preselect only "a".
            val preselectedOptions = HashSet<Option>()
            for (prev in previousValues) {
                // find takes the first option with that samplePointName, so a later option with
                // the same name is never preselected.
                val obj = options.find { it.samplePointName == prev }
                if (obj != null) {
                    preselectedOptions.add(obj)
                }
            }
            return GraphOptionsQuestionTemplate(
                name = name,
                label = label,
                description = description,
                options = options,
                selected = preselectedOptions,
                singleChoice = radioGroup,
                property = property,
                validation = validation,
                bottomButtonConfig = buttonConfig,
                neighborhood = neighborhood
            )
        }

        fun previousValues(nodeJson: JsonObject): List<String> {
            val resulting = mutableListOf<String>()
            // Collect the values prefilled for the first entry of the input's prefill
            val input = nodeJson["input"] as? JsonObject ?: return resulting
            val prefill = input["prefill"] as? JsonObject ?: return resulting
            // Gson's JsonObject keeps insertion order, so this is the first key written in the
            // prefill object, and any other keys are ignored.
            val firstValue = prefill.entrySet().firstOrNull()?.value
            if (firstValue is JsonObject) {
                // The expected shape is a prefill key mapping to an object whose values array
                // holds objects with a string value field.
                val values = firstValue["values"] as? JsonArray ?: return resulting
                for (obj in values) {
                    if (obj is JsonObject) {
                        // Entries without a value string are skipped by continue and non-object
                        // entries are ignored, so the result can be shorter than the array or
                        // empty.
                        resulting.add(obj.string("value") ?: continue)
                    }
                }
            }
            return resulting
        }
    }
}
