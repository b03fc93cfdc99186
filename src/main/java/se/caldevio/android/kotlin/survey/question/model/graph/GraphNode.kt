/*
 * Common shape of a graph node: a name plus its NodeNeighborhood linking it to other nodes.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

interface GraphNode {
    val neighborhood: NodeNeighborhood
    val name: String
}
