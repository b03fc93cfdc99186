/*
 * Holds the data shared by the go-to template and its traversed node: the name, the neighborhood
 * and an optional endpoint parsed as a Uri.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.gotonode

import android.net.Uri

import se.caldevio.android.kotlin.survey.question.model.graph.GraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood

open class GoToNodeModel(override val name: String,
                         override val neighborhood: NodeNeighborhood,
                         // Null when no endpoint is given
                         val uri: Uri?): GraphNode {
}
