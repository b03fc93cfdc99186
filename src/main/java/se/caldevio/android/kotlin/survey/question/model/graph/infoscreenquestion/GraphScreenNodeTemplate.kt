/*
 * Parses a screen node of the survey graph from JSON and creates a GraphScreenNode each time the
 * node is entered. from() returns null when name or screen is missing or when the Screen cannot be
 * parsed.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoscreenquestion

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault

class GraphScreenNodeTemplate(
    name: String,
    title: String?,
    screen: Screen,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood
) : GraphScreenNodeModel(name, title, screen, bottomButtonConfig, neighborhood), NodeTemplate {
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode {
        // The new node takes label as its title and records fromNode and firstViewedAt.
        return GraphScreenNode(
            name = name,
            title = label,
            screen = screen,
            bottomButtonConfig = bottomButtonConfig,
            neighborhood = neighborhood,
            from = fromNode,
            firstViewedAt = firstViewedAt
        )
    }

    companion object {
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphScreenNodeTemplate? {
            val name = jsonObject["name"]?.asString ?: return null
            val screenObject = jsonObject["screen"]?.asJsonObject ?: return null
            // Screen.from is given the screen object as a JSON string, and a null result drops the
            // template.
            val screen = Screen.from(screenObject.toString()) ?: return null
            // The title and the button title treat an explicit JSON null like a missing key, so
            // {"title": null} gives a null title instead of calling asString on JsonNull.
            val title = jsonObject["title"]?.takeUnless { it.isJsonNull }?.asString
            // Without a should_show_next_button_arrow key, showArrow defaults to true.
            val buttonConfig = Question.BottomButtonConfig(
                title = jsonObject["next_button_title"]?.takeUnless { it.isJsonNull }?.asString,
                showArrow = jsonObject.boolWithDefault("should_show_next_button_arrow", true)
            )
            return GraphScreenNodeTemplate(name, title, screen, buttonConfig, neighborhood)
        }
    }
}
