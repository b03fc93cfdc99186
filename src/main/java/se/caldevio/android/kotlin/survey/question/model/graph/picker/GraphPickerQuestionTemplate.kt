/*
 * Parses a picker node of the survey graph from Gson JSON into a reusable template, and turns that
 * template into a live GraphPickerQuestion each time the node is visited. from() returns null when
 * a required field, the option sets or the validation schema is missing. It then reads any
 * prefilled answers through previousValues() and uses them to preselect matching options. The
 * template keeps that preselection and hands it, with its other settings, to every traversed node
 * it creates.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.picker

import com.github.fge.jsonschema.core.exceptions.ProcessingException
import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import se.caldevio.android.kotlin.survey.question.model.PickerSet
import se.caldevio.android.kotlin.survey.question.model.PickerValue
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault
import se.caldevio.android.kotlin.util.string
import java.io.IOException

open class GraphPickerQuestionTemplate(
        override val name: String,
        label: String?,
        description: String?,
        options: List<PickerSet>,
        selected: Map<String, PickerValue?>,
        override val centerSplit: String?,
        shouldFillDefaults: Boolean,
        override val property: String,
        override val validation: JsonSchema,
        override val neighborhood: NodeNeighborhood,
        override val bottomButtonConfig: Question.BottomButtonConfig,
) : GraphPickerQuestionModel(
        name, label, description, options, selected, centerSplit,
        shouldFillDefaults, property, validation, neighborhood,
        bottomButtonConfig
), NodeTemplate {

    /**
     * Each call builds a new node that starts from the template's preselection and the given
     * predecessor, with true always passed for filling defaults.
     */
    override fun createTraversedNode(
            fromNode: TraversableGraphNode?,
            firstViewedAt: Long,
            isSubQuestion: Boolean
    ): TraversableGraphNode {
        return GraphPickerQuestion(
                name, label, description, options, selected, property,
                centerSplit, true, validation,
                neighborhood, bottomButtonConfig, fromNode,
                firstViewedAt, isSubQuestion
        )
    }

    companion object {
        @Throws(ProcessingException::class, IOException::class)
        fun from(
                jsonObject: JsonObject, neighborhood: NodeNeighborhood
        ): GraphPickerQuestionTemplate? {
            // Each of these four fields is required, and a missing one ends parsing with null
            // rather than a partial template.
            val name = jsonObject["name"]?.asString ?: return null
            val property = jsonObject["property"]?.asString ?: return null
            val label = jsonObject["title"]?.asString ?: return null
            val nodeInput = jsonObject.getAsJsonObject("input") ?: return null
            // The subtitle may be absent or an explicit JSON null, and both give a null
            // description. The explicit check is needed because Gson's asString throws on
            // JsonNull.
            val description = jsonObject["subtitle"]?.let {
                if (it.isJsonNull) null else it.asString
            }
            val optionSets = nodeInput.get("options")
                    ?.asJsonArray
                    ?.let { PickerSet.from(it) } ?: return null
            // center_split is optional; a missing details object or key leaves it null.
            val centerSplit = nodeInput.get("details")
                    ?.asJsonObject
                    ?.get("center_split")
                    ?.asString
            val validation = GraphQuestion.validationFromInputJson(nodeInput) ?: return null
            val maybeNextButtonText = jsonObject["next_button_title"]?.asString
            val shouldShowArrow = jsonObject.boolWithDefault("should_show_next_button_arrow", true)
            val bottomButtonConfig = Question.BottomButtonConfig(
                    maybeNextButtonText,
                    shouldShowArrow
            )

            // Preselect the option values that match the prefilled sample point names
            val previousValues = previousValues(jsonObject)
            val updatedOptionValues = HashMap<String, PickerValue>()
            for (optionSet in optionSets) {
                // Sets with no prefilled value, or whose prefill names no value in the set, are
                // skipped and stay unselected.
                val previousSampleValue = previousValues[optionSet.id] ?: continue
                val matchedValue = optionSet.values.firstOrNull { it.samplePointName == previousSampleValue } ?: continue

                // The match is recorded both in the selection map and as the set's default value
                // id. For example, a prefill of x for set a, where a holds a value named x with id
                // 7, gives selection {a: that value} and defaultValue 7.
                updatedOptionValues += optionSet.id to matchedValue
                optionSet.defaultValue = matchedValue.id
            }

            return GraphPickerQuestionTemplate(
                    name, label, description, optionSets, updatedOptionValues, centerSplit, true,
                    property, validation, neighborhood, bottomButtonConfig
            )
        }

        /**
         * Collects, for each option-set id, the prefilled string found at
         * input.prefill.<id>.values[0].value. A missing or non-object input or prefill yields an
         * empty map. An entry is left out when it is not an object, has no values array, has an
         * empty array, has a non-object first item or has no value string.
         */
        fun previousValues(nodeJson: JsonObject): Map<String, String> {
            val previousValues = HashMap<String, String>()

            val previousInput = nodeJson["input"] as? JsonObject ?: return previousValues
            val prefill = previousInput["prefill"] as? JsonObject ?: return previousValues
            for ((optionId, prefillValuesArrayAsElement) in prefill.entrySet()) {
                val prefillElements = prefillValuesArrayAsElement as? JsonObject ?: continue
                val prefillArray = prefillElements["values"] as? JsonArray ?: continue
                // Only the first prefilled item is used; any later items in the array are ignored.
                val prefillValue = prefillArray.firstOrNull() as? JsonObject ?: continue
                previousValues[optionId] = prefillValue.string("value") ?: continue
            }

            return previousValues;
        }
    }
}
