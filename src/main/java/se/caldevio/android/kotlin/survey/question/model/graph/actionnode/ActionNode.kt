/*
 * Represents an action node once the graph traversal has reached it. It keeps the model's request
 * endpoint, method and optional body, and adds the node it was reached from and its view times.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.actionnode

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.api.Method
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode

class ActionNode(
    name: String,
    neighborhood: NodeNeighborhood,
    endpoint: String,
    method: Method,
    body: JsonObject?,
    override val from: TraversableGraphNode?,
    firstViewedAt: Long
) : ActionNodeModel(name, neighborhood, endpoint, method, body), TraversableGraphNode {
    /**
     * Holds one entry at creation: the first-view time passed in. The outgoing links in `to` start
     * empty.
     */
    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)
    override var to: MutableList<TraversableGraphNode> = mutableListOf()
}
