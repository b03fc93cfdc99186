/*
 * The graph-traversal form of the contextable consent question. It tracks view times, the nodes
 * reached from it and the node it came from, and exposes its answer as a GraphAnswer and as a
 * client-condition map keyed by its property.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphAnswer
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphQuestion

open class GraphContextableConsentNode(
    name: String,
    title: String?,
    subtitle: String?,
    property: String,
    observations: List<Map<String, Any>>,
    consent: Consent,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood,
    override val from: TraversableGraphNode?,
    firstViewedAt: Long
) :
    GraphContextableConsentNodeModel(
        name,
        title,
        subtitle,
        observations,
        consent,
        bottomButtonConfig,
        property,
        neighborhood
    ),
    TraversableGraphQuestion {

    override val clearing: Boolean = false

    override val isSubQuestion: Boolean = false

    /**
     * Starts with the first view time, and later views can be appended.
     */
    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)

    override var to: MutableList<TraversableGraphNode> = mutableListOf()

    override val removeOnBack: Boolean = true

    /**
     * Returns null unless both the answer time and the value are set; each elvis `return` leaves
     * the function before a GraphAnswer is built.
     */
    override fun asGraphAnswer(): GraphAnswer? {
        return GraphAnswer(
            name,
            answeredAt ?: return null,
            value ?: return null
        )
    }

    /**
     * Collects each observation's "external_context_key_value" when it is a String and skips other
     * values. For example, [{"external_context_key_value":"a"},{"x":1}] gives {property: ["a"]}.
     * If no strings are found, or there is no answer, the result is null.
     */
    override fun asClientConditionAnswer(): Map<String, List<String>>? =
        value?.mapNotNull { value ->
            value["external_context_key_value"]?.takeIf {
                it is String
            } as String?
        }?.takeIf {
            it.isNotEmpty()
        }?.let { tempVal ->
            hashMapOf(property to tempVal)
        }

}
