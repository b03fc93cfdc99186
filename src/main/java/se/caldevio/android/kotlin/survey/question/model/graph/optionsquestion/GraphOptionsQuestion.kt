/*
 * Represents one visit to an options question while walking the survey graph, created from a
 * GraphOptionsQuestionTemplate. It keeps the option data of GraphOptionsQuestionModel and adds
 * traversal state: from holds the node it was reached from, to holds the nodes reached after it,
 * and viewed holds the times it was shown.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.optionsquestion

import com.github.fge.jsonschema.main.JsonSchema

import java.util.ArrayList

import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableOptionsGraphQuestion

class GraphOptionsQuestion(
    name: String,
    label: String,
    description: String?,
    options: ArrayList<Option>,
    selected: MutableSet<Option>,
    singleChoice: Boolean,
    property: String,
    validation: JsonSchema,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood,
    override val from: TraversableGraphNode?,
    firstViewedAt: Long
) : GraphOptionsQuestionModel(
    name, label, description,
    options, selected, singleChoice, property, validation, bottomButtonConfig, neighborhood
),
    TraversableOptionsGraphQuestion {
    /**
     * The node counts as done exactly when isAnswerValid holds.
     */
    override fun done(): Boolean = isAnswerValid

    override val isSubQuestion: Boolean = false

    override val removeOnBack: Boolean = true
    /**
     * Read on each access, so it follows the base question's answeredAt rather than a value
     * captured at construction.
     */
    override val questionAnsweredAt: Long?
        get() = answeredAt
    override val questionType: String
        get() = type
    override val name: String = name
    override val label: String = label
    /**
     * Copies the selected set into a new list on every read, in the set's iteration order.
     */
    override val selectedOptions: List<Option>
        get() = selected.toList()

    override val property: String = property
    override val validation: JsonSchema = validation
    /**
     * Starts with exactly one entry, firstViewedAt.
     */
    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)

    override val clearing: Boolean = true
    override var to: MutableList<TraversableGraphNode> = mutableListOf()
}
