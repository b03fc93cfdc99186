/*
 * Places a binary question in the traversable question graph, adding the origin node, outgoing
 * links and view times to its model. Through the traversal interface it reports its answer as a
 * one-element option list, along with its answer time and type. It always exposes every
 * sub-question and relies on the model's validity check for `done`.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.binaryquestion

import com.github.fge.jsonschema.main.JsonSchema

import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.SubQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableOptionsGraphQuestion

class GraphBinaryQuestion(
    override val name: String,
    label: String,
    description: String?,
    required: Boolean,
    property: String,
    validation: JsonSchema,
    left: Option,
    right: Option,
    answer: Option?,
    override val from: TraversableGraphNode?,
    neighborhood: NodeNeighborhood,
    bottomButtonConfig: Question.BottomButtonConfig,
    firstViewedAt: Long,
    override val isSubQuestion: Boolean
) : GraphBinaryQuestionModel(
    name, label, description, required, left, right, answer, property,
    validation, neighborhood, bottomButtonConfig
), TraversableOptionsGraphQuestion {
    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)
    override var to: MutableList<TraversableGraphNode> = mutableListOf()
    /**
     * Both `removeOnBack` and `clearing` are fixed to true for every instance.
     */
    override val removeOnBack = true
    override val clearing = true
    override val questionAnsweredAt: Long?
        get() = answeredAt
    override val questionType: String
        get() = type
    /**
     * Example: an answer of left gives `listOf(left)`, while no answer gives null rather than an
     * empty list.
     */
    override val selectedOptions: List<Option>?
        get() = answer?.let { listOf(it) }

    /**
     * Unlike the base class, sub-questions are not filtered by triggers.
     */
    override fun visibleSubQuestions(): List<SubQuestion> = subQuestions

    /**
     * Completion is decided by `isAnswerValid`, not by the `required` flag.
     */
    override fun done(): Boolean = isAnswerValid
}
