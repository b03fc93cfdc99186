/*
 * A traversed instance of an info-boxes graph node. It has the same content as its model plus a
 * link to the node it was reached from and an initially empty list of onward nodes.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoboxes

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode

class GraphInfoBoxesNode(
    name: String,
    boxes: List<InfoBoxesQuestion.InfoBox>,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood,
    override val from: TraversableGraphNode?,
    firstViewedAt: Long
) : GraphInfoBoxesNodeModel(name, boxes, bottomButtonConfig, neighborhood), TraversableGraphNode {
    /**
     * Starts with one entry, the view time handed over when the template created this node; the
     * list stays mutable.
     */
    override var viewed = mutableListOf(firstViewedAt)
    override var to: MutableList<TraversableGraphNode> = mutableListOf()
    /**
     * These flags are constants, so every info-boxes node reports removeOnBack and clearing as
     * true.
     */
    override val removeOnBack: Boolean = true
    override val clearing: Boolean = true
    override fun done(): Boolean = true
}
