/*
 * Parses a go-to node from Gson JSON and turns it into a GoToNode when the graph is walked; the
 * template itself carries no traversal state.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.gotonode

import android.net.Uri

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode

open class GoToNodeTemplate(override val name: String,
                         override val neighborhood: NodeNeighborhood,
                         uri: Uri?):
    NodeTemplate,
    GoToNodeModel(name,
                  neighborhood,
                  uri) { // The uri is null if no endpoint is given

    /**
     * Copies name, neighborhood and uri into a new GoToNode whose outgoing list starts empty and
     * whose view list starts with firstViewedAt.
     */
    override fun createTraversedNode(fromNode: TraversableGraphNode?, firstViewedAt: Long, isSubQuestion: Boolean):
        TraversableGraphNode = GoToNode(name, neighborhood, uri, fromNode, mutableListOf(), firstViewedAt)

    companion object {
        fun from(jsonObject: JsonObject): GoToNodeTemplate? {
            // A missing name key rejects the whole object.
            val name = jsonObject.get("name")?.asString ?: return null
            // The check isJsonNull != false holds both when the key is absent and when it holds
            // JSON null, so either case gives no endpoint.
            val endpoint = (if (jsonObject.get("endpoint")?.isJsonNull != false) {
                null
            } else {
                jsonObject["endpoint"].asString
            })
            val uri = if (endpoint != null) {
                Uri.parse(endpoint)
            } else  {
                null
            }

            // Built here from the node's own name and an empty list, rather than passed in by the
            // caller as GraphHtmlNodeTemplate.from does.
            val neighborhood = NodeNeighborhood(name, listOf())

            return GoToNodeTemplate(name,
                                    neighborhood,
                                    uri)
        }
    }
}
