/*
 * Parses an action node definition from Gson JSON and serves as the template that produces a
 * traversed `ActionNode`. `from` reads the name and the nested action object.
 * `createTraversedNode` copies every field into a new node, together with the origin node and the
 * first-view time.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.actionnode

import com.google.gson.JsonObject

import java.util.Locale

import se.caldevio.android.kotlin.api.Method
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode

open class ActionNodeTemplate(
    name: String,
    neighborhood: NodeNeighborhood,
    endpoint: String,
    method: Method,
    body: JsonObject?
) :
    ActionNodeModel(name, neighborhood, endpoint, method, body), NodeTemplate {

    /**
     * `isSubQuestion` is ignored, so action nodes are built the same way in both cases.
     */
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode {
        return ActionNode(name, neighborhood, endpoint, method, body, fromNode, firstViewedAt)
    }

    companion object {
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): ActionNodeTemplate? {

            // A missing name, action object, method or endpoint yields null rather than a partial
            // template, so callers must handle null.
            val name = jsonObject.get("name")?.asString ?: return null

            val action = jsonObject.getAsJsonObject("action") ?: return null
            // The method text is uppercased before lookup, so lowercase input can match an
            // uppercase constant name. `Method.valueOf` throws `IllegalArgumentException` on an
            // unknown name instead of returning null.
            val method = action.get("method")?.asString?.uppercase(Locale.getDefault())
                ?.let { Method.valueOf(it) } ?: return null
            val endpoint = action.get("endpoint")?.asString ?: return null
            // A missing body is allowed and stays null.
            val body = action.getAsJsonObject("body")

            return ActionNodeTemplate(name, neighborhood, endpoint, method, body)
        }
    }
}
