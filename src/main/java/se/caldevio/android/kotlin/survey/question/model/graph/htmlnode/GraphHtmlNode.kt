/*
 * Runtime HTML node created by GraphHtmlNodeTemplate.createTraversedNode, keeping the node it came
 * from and the times it was viewed.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.htmlnode

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode

class GraphHtmlNode(name: String,
                    title: String?,
                    html: String?,
                    bottomButtonConfig: Question.BottomButtonConfig,
                    neighborhood: NodeNeighborhood,
                    override val from: TraversableGraphNode?,
                    firstViewedAt: Long):
    TraversableGraphNode,
    GraphHtmlNodeModel(name,
                       title,
                       html,
                       bottomButtonConfig,
                       neighborhood) {
    /**
     * Seeded with the firstViewedAt time passed to the constructor.
     */
    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)
    override var to: MutableList<TraversableGraphNode> = mutableListOf() // No outgoing edges by default

    /**
     * Returns true no matter what state the node is in.
     */
    override fun done(): Boolean = true

    /**
     * Both flags are fixed to true for every HTML node, and nothing in the constructor can change
     * them.
     */
    override val clearing: Boolean = true
    override val removeOnBack: Boolean = true
}
