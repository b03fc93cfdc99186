/*
 * Builds an observation node template from survey JSON and, when the survey visits it, a
 * GraphContextableObjectNode that copies its data. A missing name, property or
 * body.meta.observations makes from() return null, but nothing is caught here, so a field of the
 * wrong JSON type throws to the caller.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableobject

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault

class GraphContextableObjectNodeTemplate(
    name: String,
    title: String?,
    screen: Screen,
    property: String,
    observations: List<Map<String, Any>>,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood
) : GraphContextableObjectNodeModel(name, title, screen, property, observations, bottomButtonConfig, neighborhood),
    NodeTemplate {
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode {
        return GraphContextableObjectNode(
            name,
            label,
            screen,
            property,
            observations,
            bottomButtonConfig,
            neighborhood,
            fromNode,
            firstViewedAt
        )
    }

    companion object {
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphContextableObjectNodeTemplate? {
            // The button title may be null and the arrow flag falls back to true, so only the
            // required fields can make this return null.
            return GraphContextableObjectNodeTemplate(
                name = jsonObject.get("name")?.asString ?: return null,
                title = jsonObject.get("title")?.takeUnless { it.isJsonNull }?.asString,
                screen = jsonObject.get("screen")?.asJsonObject?.let {
                    // The screen object is turned back into a JSON string for Screen.from; if the
                    // screen is absent or Screen.from yields nothing, Screen.empty() is used
                    // instead.
                    Screen.from(it.toString())
                } ?: Screen.empty(),
                property = jsonObject.get("property")?.asString ?: return null,
                observations = jsonObject.get("body")?.asJsonObject?.get("meta")?.asJsonObject?.get("observations")?.asJsonArray?.
                map {
                    val map = HashMap<String, Any>()
                    // Primitives are stored as strings and anything else as the raw element, so
                    // {"id": 7, "tags": [1]} gives id = "7" and tags = the JsonArray.
                    it.asJsonObject.keySet().forEach { key ->
                        map[key] = it.asJsonObject.get(key).let { value -> if (value.isJsonPrimitive) value.asString else value }
                    }
                    return@map map
                } ?: return null,
                bottomButtonConfig = Question.BottomButtonConfig(
                        jsonObject.get("next_button_title")?.asString,
                        jsonObject.boolWithDefault("should_show_next_button_arrow", true)
                ),
                neighborhood = neighborhood
            )
        }
    }
}
