/*
 * Builds info-text nodes from JSON and turns them into traversed nodes. The companion parses a
 * Gson object into a template and returns null if a required field is missing. createTraversedNode
 * copies the template's fields into a new GraphInfoTextNode that is linked to the node it was
 * reached from.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infotext

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault

open class GraphInfoTextNodeTemplate(
        name: String,
        title: String,
        text: String,
        bottomButtonConfig: Question.BottomButtonConfig,
        neighborhood: NodeNeighborhood
) : GraphInfoTextNodeModel(name, title, text, bottomButtonConfig, neighborhood), NodeTemplate {

    /**
     * Each call yields a fresh node whose viewed list starts at firstViewedAt and whose onward
     * list starts empty.
     */
    override fun createTraversedNode(
            fromNode: TraversableGraphNode?,
            firstViewedAt: Long,
            isSubQuestion: Boolean
    ): TraversableGraphNode {
        return GraphInfoTextNode(
                name,
                title,
                text,
                bottomButtonConfig,
                neighborhood,
                fromNode,
                firstViewedAt
        )
    }

    companion object {
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphInfoTextNodeTemplate? {
            val name = jsonObject["name"]?.asString ?: return null
            val title = jsonObject["title"]?.asString ?: return null
            // The JSON subtitle becomes the node's text, and a missing subtitle makes the whole
            // parse return null, unlike the optional next_button_title.
            val subtitle = jsonObject["subtitle"]?.asString ?: return null
            val nextButtonTitle = jsonObject["next_button_title"]?.asString

            return GraphInfoTextNodeTemplate(
                    name,
                    title,
                    subtitle,
                    Question.BottomButtonConfig(
                            nextButtonTitle,
                            jsonObject.boolWithDefault("should_show_next_button_arrow", true)
                    ),
                    neighborhood
            )
        }
    }

}
