/*
 * Holds the fixed data that action node templates and traversed action nodes share: the node's
 * name, its neighborhood, the target endpoint, the request method and an optional JSON body.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.actionnode

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.api.Method
import se.caldevio.android.kotlin.survey.question.model.graph.GraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood

open class ActionNodeModel(
    override val name: String,
    override val neighborhood: NodeNeighborhood,
    val endpoint: String,
    val method: Method,
    val body: JsonObject?
) : GraphNode
