/*
 * Reads a consent node from survey JSON into a template, then turns that template into a traversed
 * node when the survey reaches it. from() pulls the required fields and returns null when any is
 * missing or cannot be read. createTraversedNode() copies the template's data into a
 * GraphContextableConsentNode linked to the node it came from.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault

class GraphContextableConsentNodeTemplate(
    name: String,
    title: String?,
    subtitle: String?,
    property: String,
    observations: List<Map<String, Any>>,
    consent: Consent,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood
) : GraphContextableConsentNodeModel(name, title, subtitle, observations, consent, bottomButtonConfig, property, neighborhood),
    NodeTemplate {
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode {
        // Each call returns a new node that carries the template's fields plus the origin node and
        // the first view time.
        return GraphContextableConsentNode(
            name,
            label,
            subtitle,
            property,
            observations,
            consent,
            bottomButtonConfig,
            neighborhood,
            fromNode,
            firstViewedAt
        )
    }

    companion object {
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphContextableConsentNodeTemplate? {
            try {
                // A return null inside any argument leaves from() before the constructor runs, so
                // name, property, a consent read from body and the body.meta.observations array
                // are all required; a JSON null title counts as no title.
                return GraphContextableConsentNodeTemplate(
                    name = jsonObject.get("name")?.asString ?: return null,
                    title = jsonObject.get("title")?.takeUnless { it.isJsonNull }?.asString,
                    subtitle = jsonObject.get("subtitle")?.asString,
                    property = jsonObject.get("property")?.asString ?: return null,
                    consent = jsonObject.get("body")?.asJsonObject?.let{
                        Consent.from(it)
                    } ?: return null,
                    observations = jsonObject.get("body")?.asJsonObject?.get("meta")?.asJsonObject?.get("observations")?.asJsonArray?.
                        map {
                            // Each observation value is kept as a string, or as the raw element when it has none
                            val map = HashMap<String, Any>()
                            // For example {"a": 1, "b": {"c": 2}} becomes a = "1" and b = the
                            // JsonObject; each array item must itself be an object or the cast
                            // throws.
                            it.asJsonObject.keySet().forEach { key ->
                                map[key] = it.asJsonObject.get(key).let { v -> if (v.isJsonPrimitive) v.asString else v }
                            }
                            return@map map
                    } ?: return null,
                    bottomButtonConfig = jsonObject.get("next_button_title")?.asString.let {
                        // The title may be missing and the config is still built, because let runs
                        // on the nullable value; the arrow flag falls back to true.
                        Question.BottomButtonConfig(title = it, showArrow = jsonObject.boolWithDefault("should_show_next_button_arrow", true))
                    },
                    neighborhood = neighborhood
                )
            } catch (e: Exception) {
                // Wrong element types make Gson's casts throw; the error is logged and control
                // falls through to return null.
                RemoteLog.e("KRY", e.message, e)
            }
            return null
        }
    }
}
