/*
 * Runtime go-to node made from a GoToNodeTemplate, holding the node it was reached from, its
 * outgoing nodes and its view times.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.gotonode

import android.net.Uri

import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode

class GoToNode(name: String,
               neighborhood: NodeNeighborhood,
               uri: Uri?,
               override val from: TraversableGraphNode?,
               override var to: MutableList<TraversableGraphNode>,
               firstViewedAt: Long):
    TraversableGraphNode,
    GoToNodeModel(name,
                  neighborhood,
                  uri) {
    /**
     * Starts with exactly one entry, the firstViewedAt time given at creation.
     */
    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)
}
