/*
 * Builds HTML node templates from Gson JSON and, during traversal, copies their fields into fresh
 * GraphHtmlNode instances. Unlike GoToNodeTemplate.from, this parser takes the neighborhood from
 * the caller.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.htmlnode

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault

open class GraphHtmlNodeTemplate(name: String,
                                 title: String?,
                                 html: String,
                                 bottomButtonConfig: Question.BottomButtonConfig,
                                 neighborhood: NodeNeighborhood):
    GraphHtmlNodeModel(name,
                       title,
                       html,
                       bottomButtonConfig,
                       neighborhood),
    NodeTemplate {
    /**
     * Only fromNode and firstViewedAt come from the call; every other argument is this template's
     * stored value.
     */
    override fun createTraversedNode(fromNode: TraversableGraphNode?, firstViewedAt: Long, isSubQuestion: Boolean): TraversableGraphNode =
        GraphHtmlNode(
            name,
            title,
            html,
            bottomButtonConfig,
            neighborhood,
            fromNode,
            firstViewedAt
        )

    companion object {
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphHtmlNodeTemplate? {
            // The name and body keys are both required, and if either is missing the method
            // returns null instead of a template.
            val name = jsonObject["name"]?.asString ?: return null
            // An absent key and a JSON null value both yield a null title.
            val title = jsonObject["title"]?.takeUnless { it.isJsonNull }?.asString
            val html = jsonObject["body"]?.asString ?: return null
            // The next button title may be absent, and the arrow flag is read with true passed as
            // its default.
            val bottomButtonConfig =
                Question.BottomButtonConfig(jsonObject["next_button_title"]?.asString,
                                            jsonObject.boolWithDefault("should_show_next_button_arrow", true))
            return GraphHtmlNodeTemplate(
                name = name,
                title = title,
                html = html,
                bottomButtonConfig = bottomButtonConfig,
                neighborhood = neighborhood
            )
        }

    }
}
