/*
 * Parses a photo node from survey graph JSON and makes a live question for each visit. from()
 * reads the required string fields and the input object, builds the schema and button config, and
 * takes the photo limit from the schema. createTraversedNode() then copies those fields into a new
 * GraphPhotoQuestion, adding the source node and the first view time.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.photo

import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.JsonObject

import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.QuestionTextDisclaimer
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault

open class GraphPhotoQuestionTemplate(
    override val name: String,
    label: String?,
    subtitle: String?,
    questionTextDisclaimer: QuestionTextDisclaimer?,
    maxPhotos: Int,
    override val property: String,
    override val validation: JsonSchema,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    override val neighborhood: NodeNeighborhood
) : GraphPhotoQuestionModel(name, label, subtitle, questionTextDisclaimer, maxPhotos, property, validation, bottomButtonConfig, neighborhood), NodeTemplate {
    /**
     * Each call builds a new question with an empty photo list, so photos from one visit are not
     * carried into another.
     */
    override fun createTraversedNode(fromNode: TraversableGraphNode?, firstViewedAt: Long, isSubQuestion: Boolean): TraversableGraphNode {
        return GraphPhotoQuestion(
            name,
            label,
            subtitle,
            questionTextDisclaimer,
            maxPhotos,
            property,
            validation,
            bottomButtonConfig,
            neighborhood,
            fromNode,
            firstViewedAt
        )
    }

    companion object {
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphPhotoQuestionTemplate? {
            // A missing name, property, title or subtitle, a missing input object or a schema that
            // cannot be built makes the node unparseable and returns null; a present value that is
            // an object, an array or JSON null throws instead.
            val name = jsonObject["name"]?.asString ?: return null
            val property = jsonObject["property"]?.asString ?: return null
            val title = jsonObject["title"]?.asString ?: return null
            val subtitle = jsonObject["subtitle"]?.asString ?: return null
            val inputJson = jsonObject.getAsJsonObject("input") ?: return null
            val validation = GraphQuestion.validationFromInputJson(inputJson) ?: return null
            // The button title may be null; the arrow is shown when should_show_next_button_arrow
            // is absent.
            val bottomButtonConfig = Question.BottomButtonConfig(
                jsonObject["next_button_title"]?.asString,
                jsonObject.boolWithDefault("should_show_next_button_arrow", true)
            )

            // The limit comes from the schema's maxItems so the picker and the validation agree.
            val maxPhotos = getMaxPhotos(inputJson)

            // The disclaimer is optional; Gson returns null for a missing or JSON null element.
            val disclaimer = GsonInstance.default.fromJson(jsonObject.get("disclaimer"), QuestionTextDisclaimer::class.java)

            return GraphPhotoQuestionTemplate(
                name,
                title,
                subtitle,
                disclaimer,
                maxPhotos,
                property,
                validation,
                bottomButtonConfig,
                neighborhood
            )
        }

        private fun getMaxPhotos(inputJson: JsonObject): Int {
            // Follows input.validation.properties.answer.maxItems, falling back to 10 when any
            // step is absent; {"validation":{"properties":{"answer":{"maxItems":3}}}} gives 3, and
            // a step that is not an object throws.
            return inputJson["validation"]?.asJsonObject
                ?.get("properties")?.asJsonObject
                ?.get("answer")?.asJsonObject
                ?.get("maxItems")?.asInt ?: 10
        }
    }
}
