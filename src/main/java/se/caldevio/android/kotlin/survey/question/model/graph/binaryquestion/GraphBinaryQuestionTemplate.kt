/*
 * Turns a graph node's JSON into a two-option question template, and later stamps out traversable
 * GraphBinaryQuestion nodes from that template. `from` reads the name, property, title and input,
 * and takes the first two allowed answers as the left and right options. It also builds validation
 * from the input and the bottom-button settings from the node. It then matches any prefilled value
 * against the options' sample point names to preselect an answer. `createTraversedNode` copies
 * these fields into a new node, adding where traversal came from and when the node was first
 * viewed.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.binaryquestion

import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault
import se.caldevio.android.kotlin.util.string

open class GraphBinaryQuestionTemplate(
    override val name: String,
    label: String,
    description: String?,
    required: Boolean,
    left: Option,
    right: Option,
    answer: Option?,
    override val property: String,
    override val validation: JsonSchema,
    override val neighborhood: NodeNeighborhood,
    override val bottomButtonConfig: Question.BottomButtonConfig
) :
    GraphBinaryQuestionModel(
        name, label, description, required, left, right, answer, property,
        validation, neighborhood, bottomButtonConfig
    ),
    NodeTemplate {

    /**
     * Each call builds a new GraphBinaryQuestion from the template's fields plus the caller's
     * origin node, first-view time and sub-question flag.
     */
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode = GraphBinaryQuestion(
        name,
        label,
        description,
        required,
        property,
        validation,
        left,
        right,
        answer,
        fromNode,
        neighborhood,
        bottomButtonConfig,
        firstViewedAt,
        isSubQuestion
    )

    companion object {

        // Returns null if name, property, title, input or allowed_answers is absent, if fewer than
        // two answers are given, or if either option or the validation can't be built; `required`
        // is always passed as true.
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphBinaryQuestionTemplate? {
            val name = jsonObject.get("name")?.asString ?: return null
            val property = jsonObject.get("property")?.asString ?: return null

            val title = jsonObject.get("title")?.asString ?: return null
            val input = jsonObject.getAsJsonObject("input") ?: return null
            // Subtitle is null both when the key is missing and when it holds JSON null; checking
            // isJsonNull first keeps asString from being called on a JsonNull.
            val subtitle = if (jsonObject.get("subtitle") == null || jsonObject.get("subtitle").isJsonNull) null else jsonObject.get("subtitle").asString
            val allowedAnswers = input.getAsJsonArray("allowed_answers") ?: return null
            // Only indexes 0 and 1 are used; with three allowed answers, the third is ignored.
            if (allowedAnswers.size() < 2) return null

            val left = Option.fromGraph(allowedAnswers[0].asJsonObject) ?: return null

            val right = Option.fromGraph(allowedAnswers[1].asJsonObject) ?: return null

            val validation = GraphQuestion.validationFromInputJson(input) ?: return null

            // The arrow flag defaults to true when its key is absent.
            val bottomButtonConfig = Question.BottomButtonConfig(
                jsonObject.get("next_button_title")?.asString,
                jsonObject.boolWithDefault("should_show_next_button_arrow", true)
            )

            val autoshowNextButton = jsonObject.get("should_show_next_button_arrow")

            val prefillAnswer = previousValue(jsonObject)
            // If the prefill is "yes" and left.samplePointName is "yes", left is preselected. If
            // neither option matches or there is no prefill, there is no answer. Left is tested
            // first, so it wins if both options share a name.
            val answer: Option? = when (prefillAnswer) {
                left.samplePointName -> left
                right.samplePointName -> right
                else -> null
            }

            return GraphBinaryQuestionTemplate(
                name, title, subtitle, true, left, right, answer,
                property, validation, neighborhood, bottomButtonConfig,
            )
        }

        // Walks input → prefill → the first prefill entry (whatever its key) → values → its first
        // element, then returns that element's "value" string. The safe casts make any missing or
        // wrongly typed step return null.
        fun previousValue(nodeJson: JsonObject): String? {
            val input = nodeJson["input"] as? JsonObject ?: return null
            val prefill = input["prefill"] as? JsonObject ?: return null
            val prefillValue = prefill.entrySet().firstOrNull()?.value as? JsonObject ?: return null
            val values = prefillValue["values"] as? JsonArray ?: return null
            val firstValue = values.firstOrNull() as? JsonObject ?: return null
            return firstValue.string("value")
        }

    }

}
