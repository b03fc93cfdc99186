/*
 * Represents one visited picker node in a traversed survey graph, created by a template with one
 * view timestamp and an empty list of following nodes. The current selection maps each option-set
 * id to its picked value or null, and it feeds three outputs. done() checks a map of set id to a
 * one-item list of value id against the JSON schema, and asGraphAnswer() wraps that same map with
 * the answer time. asClientConditionAnswer() builds a map of property names to sample point names.
 * Sets with a null value are skipped in every output.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.picker

import com.fasterxml.jackson.databind.ObjectMapper
import com.github.fge.jsonschema.main.JsonSchema
import se.caldevio.android.kotlin.survey.question.model.PickerSet
import se.caldevio.android.kotlin.survey.question.model.PickerValue
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphAnswer
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphQuestion

class GraphPickerQuestion(
    override val name: String,
    label: String?,
    description: String?,
    options: List<PickerSet>,
    selected: Map<String, PickerValue?>,
    property: String,
    centerSplit: String?,
    shouldFillDefaults: Boolean,
    validation: JsonSchema,
    neighborhood: NodeNeighborhood,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    override val from: TraversableGraphNode?,
    firstViewedAt: Long,
    override val isSubQuestion: Boolean
) : GraphPickerQuestionModel(
    name, label, description, options, selected, centerSplit,
    shouldFillDefaults, property, validation, neighborhood,
    bottomButtonConfig
), TraversableGraphQuestion {
    override val viewType get() = 19

    /**
     * Starts with the single timestamp the template passes in when it creates this node.
     */
    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)

    override var to: MutableList<TraversableGraphNode> = mutableListOf()

    override val removeOnBack: Boolean = true

    override val clearing: Boolean = true

    override fun done(): Boolean {
        // Jackson turns the map into a JSON tree so the schema can check it; a selection that
        // fails the schema gives false.
        val instance = observableIdToAnswerId()
        return validation.validInstance(ObjectMapper().valueToTree(instance))
    }

    override fun asClientConditionAnswer(): Map<String, List<String>>? {
        // An empty selection map also returns null, because all() is true when there are no
        // elements.
        if (selected.values.all { it == null }) return null
        val result = HashMap<String, MutableList<String>>()
        var allOptions = mutableListOf<String>()
        // Each picked value's sample point name goes into the list for its set's property and also
        // into allOptions. A selected id with no matching option set is skipped.
        for (optionId in selected.keys) {
            val selectedValue = selected[optionId]
            if (selectedValue != null) {
                val pickerSet = options.firstOrNull { it.id == optionId }
                if (pickerSet != null) {
                    if (result[pickerSet.property] != null) {
                        result[pickerSet.property]?.add(selectedValue.samplePointName)
                    } else {
                        result[pickerSet.property] = mutableListOf(selectedValue.samplePointName)
                    }
                    allOptions.add(selectedValue.samplePointName)                }
            }
        }
        // The collected names are then filed under the question's own property. For example, set a
        // with property p picking name x, in a question with property q, gives {p:[x], q:[x]}.
        result[property]?.addAll(allOptions) ?: run {
            result[property] = allOptions
        }
        return result
    }

    override fun asGraphAnswer(): GraphAnswer? {
        // Copied into a local so the null check can smart-cast it; while there is no answer time,
        // no answer is produced.
        val answeredAt = answeredAt;
        if (answeredAt != null) {
            val observableIdToAnswerId = observableIdToAnswerId()
            return GraphAnswer(name, answeredAt, observableIdToAnswerId)
        } else {
            return null
        }
    }

    private fun observableIdToAnswerId(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        for (optionId in selected.keys) {
            val selectedValue = selected[optionId]
            if (selectedValue != null) {
                // Each value id is wrapped in a one-element list, the shape that both the schema
                // check and the graph answer receive.
                map[optionId] = listOf(selectedValue.id)
            }
        }
        return map
    }

}
