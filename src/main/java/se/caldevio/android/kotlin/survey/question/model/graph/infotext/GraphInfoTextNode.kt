/*
 * Stands for an info-text node once it has been reached in the graph. It keeps the node it came
 * from, a list of view times that starts with the first view, and an empty list of onward nodes.
 * It always reports done.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infotext

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode

class GraphInfoTextNode(
        name: String,
        title: String,
        text: String,
        bottomButtonConfig: Question.BottomButtonConfig,
        neighborhood: NodeNeighborhood,
        override val from: TraversableGraphNode?,
        firstViewedAt: Long
) : GraphInfoTextNodeModel(name, title, text, bottomButtonConfig, neighborhood), TraversableGraphNode {
    override var viewed = mutableListOf(firstViewedAt)
    override var to: MutableList<TraversableGraphNode> = mutableListOf()
    override val removeOnBack = true
    override val clearing = true

    override fun done(): Boolean {
        return true
    }
}
