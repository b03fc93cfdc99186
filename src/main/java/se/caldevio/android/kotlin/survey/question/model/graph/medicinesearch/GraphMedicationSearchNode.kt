/*
 * A medication-search question once it has been reached in the graph. It records the node it came
 * from, a list of view times that starts with the first view, and an empty list of onward nodes.
 * It always reports done. It builds a GraphAnswer only when both a value and an answer time are
 * present.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.medicinesearch

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphAnswer
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.infoscreenquestion.GraphMedicationSearchNodeModel

open class GraphMedicationSearchNode(
        name: String,
        title: String?,
        screen: Screen,
        meta: JsonObject,
        bottomButtonConfig: Question.BottomButtonConfig,
        val property: String,
        neighborhood: NodeNeighborhood,
        override val from: TraversableGraphNode?,
        firstViewedAt: Long
) : GraphMedicationSearchNodeModel(name, title, screen, meta, bottomButtonConfig, neighborhood), TraversableGraphQuestion {

    /**
     * clearing and isSubQuestion keep the value false, because their setters are private and
     * nothing here assigns them.
     */
    final override var clearing = false
        private set
    final override var isSubQuestion: Boolean = false
        private set

    override var viewed = mutableListOf(firstViewedAt)
    override var to: MutableList<TraversableGraphNode> = mutableListOf()
    override val removeOnBack = true

    override fun done(): Boolean {
        return true
    }

    override fun asGraphAnswer(): GraphAnswer? {
        return value?.let { answer -> answeredAt?.let { GraphAnswer(name, it, answer) } }
    }

    /**
     * Adds no client-condition answer.
     */
    override fun asClientConditionAnswer(): Map<String, List<String>>? = null
}
