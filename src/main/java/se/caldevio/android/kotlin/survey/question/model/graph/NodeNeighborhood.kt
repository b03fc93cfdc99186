/*
 * Parses a node's outgoing edges from JSON: an optional source name from from_node, plus the
 * to_edges entries, each built by GraphEdge.from.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

import com.google.gson.JsonObject

class NodeNeighborhood(val from: String?, val edges: List<GraphEdge>) {
    companion object {
        fun from(json: JsonObject?): NodeNeighborhood? {
            if (json == null) return null
            val from = if (json["from_node"].isJsonNull) null else json["from_node"].asString

            val validEdges = mutableListOf<GraphEdge>()
            for (edge in json.getAsJsonArray("to_edges")) {
                // One edge that fails to parse discards the whole neighborhood.
                val edgeObj = GraphEdge.from(edge.asJsonObject) ?: return null
                validEdges += edgeObj
            }

            // An empty to_edges array also yields null.
            return if (validEdges.size > 0) {
                NodeNeighborhood(from, validEdges)
            } else {
                null
            }
        }
    }
}
