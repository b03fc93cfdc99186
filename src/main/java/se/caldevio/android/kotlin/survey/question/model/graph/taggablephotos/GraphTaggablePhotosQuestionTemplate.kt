/*
 * Turns one question's JSON object into a template that holds the parsed settings for a
 * taggable-photos question. Each time traversal reaches the template, it builds a new
 * GraphTaggablePhotosQuestion node with those settings, plus the node it came from and the
 * first-view time. Parsing is all-or-nothing for the required fields: the companion's from returns
 * null rather than a partial template.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.taggablephotos

import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.JsonObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.QuestionTextDisclaimer
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.boolWithDefault

/**
 * The constructor only forwards its arguments to the model base class, so every field that
 * createTraversedNode copies is the same one the parser filled in.
 */
class GraphTaggablePhotosQuestionTemplate(
    name: String,
    description: String?,
    title: String,
    questionTextDisclaimer: QuestionTextDisclaimer?,
    required: Boolean,
    uploadText: String,
    photoSlots: List<TaggablePhotoSlot>,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    override val property: String,
    override val validation: JsonSchema,
    override val neighborhood: NodeNeighborhood
) : GraphTaggablePhotosQuestionModel(
    name = name,
    title = title,
    description = description,
    required = required,
    questionTextDisclaimer = questionTextDisclaimer,
    uploadText = uploadText,
    photoSlots = photoSlots,
    bottomButtonConfig = bottomButtonConfig,
    neighborhood = neighborhood,
    property = property,
    validation = validation
), NodeTemplate {
    /**
     * Each call returns a new node, but photoSlots is passed as the same list. Its slot objects,
     * whose photo and property are mutable, are therefore shared by the template and every node
     * made from it.
     */
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode = GraphTaggablePhotosQuestion(
        name = name,
        title = title,
        description = description,
        required = required,
        questionTextDisclaimer = questionTextDisclaimer,
        uploadText = uploadText,
        photoSlots = photoSlots,
        bottomButtonConfig = bottomButtonConfig,
        neighborhood = neighborhood,
        property = property,
        validation = validation,
        from = fromNode,
        firstViewedAt = firstViewedAt
    )

    companion object : KoinComponent {
        // Resolved lazily through Koin on first access, which is the first from call, so Koin must
        // be started before any question is parsed.
        private val language: Language by inject()

        // Returns null if name, property, title, input, input.options, any slot or the validation
        // is missing. The subtitle, disclaimer and next-button title are optional.
        fun from(
            jsonObject: JsonObject,
            neighborhood: NodeNeighborhood
        ): GraphTaggablePhotosQuestionTemplate? {
            // A key whose value is JSON null is not caught by the safe call, and asString on
            // JsonNull throws instead of returning null.
            val name = jsonObject["name"]?.asString ?: return null
            val property = jsonObject["property"]?.asString ?: return null
            val title = jsonObject["title"]?.asString ?: return null

            val inputJsonObject = jsonObject["input"]?.asJsonObject ?: return null
            val optionsGson = inputJsonObject["options"]?.asJsonArray ?: return null
            // One malformed option, or an empty options array, rejects the whole question.
            val options = TaggablePhotoSlot.from(optionsGson) ?: return null

            val validation = GraphQuestion.validationFromInputJson(inputJsonObject) ?: return null

            // Gson's fromJson returns null for a missing or JSON-null element, so the disclaimer
            // stays optional.
            val questionTextDisclaimer = GsonInstance.default.fromJson(
                jsonObject["disclaimer"],
                QuestionTextDisclaimer::class.java
            )

            val next_button_title = jsonObject["next_button_title"]?.asString
            // true is passed as the default, so the arrow is shown unless the JSON says otherwise.
            val showsButtonArrow = jsonObject.boolWithDefault("should_show_next_button_arrow", true)

            // Subtitle filters out JsonNull explicitly because asString on it throws. required is
            // always true here, and the upload label comes from the localized add_photo string,
            // not from the JSON.
            return GraphTaggablePhotosQuestionTemplate(
                name = name,
                description = jsonObject.get("subtitle")
                    ?.takeUnless { it.isJsonNull }
                    ?.asString,
                title = title,
                questionTextDisclaimer = questionTextDisclaimer,
                required = true,
                uploadText = language.getString("add_photo"),
                photoSlots = options,
                bottomButtonConfig = Question.BottomButtonConfig(next_button_title, showsButtonArrow),
                property = property,
                validation = validation,
                neighborhood = neighborhood
            )
        }
    }
}
