/*
 * Visited node linked to its parent and children, with view timestamps.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

interface TraversableGraphNode : GraphNode {
    val from: TraversableGraphNode?
    var to: MutableList<TraversableGraphNode>
    var viewed: MutableList<Long>
}
