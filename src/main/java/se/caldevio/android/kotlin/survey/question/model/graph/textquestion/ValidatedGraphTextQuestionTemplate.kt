/*
 * Turns a survey JSON node into a text-question template that also carries a validation endpoint
 * and error message, and later creates validated question nodes from it. The companion's from
 * reads the fields and returns null as soon as a required one is missing. Later,
 * createTraversedNode copies every stored field, plus the two extra strings, into a new
 * ValidatedGraphTextQuestion together with the traversal context.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.textquestion

import com.github.fge.jsonschema.core.exceptions.ProcessingException
import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.JsonObject

import java.io.IOException

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault

/**
 * The two extra constructor values stay private here and are only handed on when a node is
 * created.
 */
class ValidatedGraphTextQuestionTemplate(
    name: String,
    label: String?,
    description: String?,
    answer: String?,
    placeholder: String?,
    style: TextQuestion.Style,
    required: Boolean,
    property: String,
    validation: JsonSchema,
    neighborhood: NodeNeighborhood,
    bottomButtonConfig: Question.BottomButtonConfig,
    private val validationEndpoint: String,
    private val validationErrorMessage: String
) : GraphTextQuestionTemplate(
    name,
    label,
    description,
    answer,
    placeholder,
    style,
    required,
    property,
    validation,
    neighborhood,
    bottomButtonConfig
) {

    /**
     * Each call builds a fresh node, so one template can produce several traversed nodes, each
     * with its own fromNode, firstViewedAt and isSubQuestion.
     */
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode {
        return ValidatedGraphTextQuestion(
            name,
            label,
            description,
            answer,
            placeholder,
            style,
            required,
            property,
            validation,
            neighborhood,
            bottomButtonConfig,
            fromNode,
            firstViewedAt,
            isSubQuestion,
            validationEndpoint,
            validationErrorMessage
        )
    }

    companion object {
        /**
         * Declares these checked exceptions for Java callers, because Kotlin has no checked
         * exceptions of its own.
         */
        @Throws(ProcessingException::class, IOException::class)
        fun from(
            jsonObject: JsonObject,
            neighborhood: NodeNeighborhood,
            style: TextQuestion.Style
        ): GraphTextQuestionTemplate? {
            // A missing name, property, title or input object makes parsing return null instead of
            // producing a partial template.
            val name = jsonObject["name"]?.asString ?: return null
            val property = jsonObject["property"]?.asString ?: return null
            val title = jsonObject["title"]?.asString ?: return null
            val inputObject: JsonObject = jsonObject.getAsJsonObject("input") ?: return null
            // The subtitle is the only field here that filters out an explicit JSON null, leaving
            // description null in that case.
            val description = jsonObject["subtitle"]?.takeIf { !it.isJsonNull }?.asString
            // The validation schema is read from the nested input object, and a null result drops
            // the whole template.
            val validation = GraphQuestion.validationFromInputJson(inputObject) ?: return null
            val placeholder = jsonObject["placeholder"]?.asString
            val bottomButtonConfig = Question.BottomButtonConfig(
                title = jsonObject["next_button_title"]?.asString,
                showArrow = jsonObject.boolWithDefault("should_show_next_button_arrow", true)
            )

            // Both validation strings are required, and they are read from the input object rather
            // than the top level.
            val validationEndpoint = inputObject["validation_endpoint"]?.asString ?: return null

            val validationErrorMessage = inputObject["validation_error_message"]?.asString ?: return null

            // The title is passed as the label, and the answer is prefilled from previousValue.
            return ValidatedGraphTextQuestionTemplate(
                name,
                title,
                description,
                previousValue(jsonObject),
                placeholder,
                style,
                required(jsonObject),
                property,
                validation,
                neighborhood,
                bottomButtonConfig,
                validationEndpoint,
                validationErrorMessage
            )
        }
    }
}
