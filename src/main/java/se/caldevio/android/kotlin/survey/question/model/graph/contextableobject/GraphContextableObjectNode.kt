/*
 * A node as it is actually visited in the survey graph: it remembers the node it came from, the
 * nodes it leads to and each view time, starting with the first. Its answer is offered in two
 * forms: a GraphAnswer for the graph and a property-keyed map for client conditions.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableobject

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphAnswer
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphQuestion

open class GraphContextableObjectNode(
    name: String,
    title: String?,
    screen: Screen,
    property: String,
    observations: List<Map<String, Any>>,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood,
    override val from: TraversableGraphNode?,
    firstViewedAt: Long
) : GraphContextableObjectNodeModel(name, title, screen, property, observations, bottomButtonConfig, neighborhood),
    TraversableGraphQuestion {
    override val removeOnBack = true

    override val clearing = false

    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)

    override val isSubQuestion = false

    override var to: MutableList<TraversableGraphNode> = mutableListOf()

    override fun asGraphAnswer(): GraphAnswer? {
        // Both the value and answeredAt are set only by didRender(), so before that this returns
        // null.
        val answer = value ?: return null
        val nonNullValue = answeredAt ?: return null
        return GraphAnswer(
            name,
            nonNullValue,
            answer
        )
    }

    // Collects the string "external_context_key_value" entries; no answer when there are none
    override fun asClientConditionAnswer(): Map<String, List<String>>? =
        value?.mapNotNull { it["external_context_key_value"] as? String }
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                // With property "p" and value [{"external_context_key_value": "x"}, {"other":
                // "y"}] the result is {"p": ["x"]}; numbers still count because parsing turned
                // them into strings.
                hashMapOf(
                    property to it
                )
            }
}
