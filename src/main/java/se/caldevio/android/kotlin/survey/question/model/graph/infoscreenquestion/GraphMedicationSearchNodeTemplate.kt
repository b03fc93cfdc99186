/*
 * Parses a medication search node of the survey graph from JSON and creates a traversed node for
 * each visit. from() reads the fields in turn and returns null at the first missing required one.
 * createTraversedNode() copies the template's fields, including property, into a
 * GraphMedicationSearchNode that is linked to the node it came from.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoscreenquestion

import com.google.gson.JsonObject

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.medicinesearch.GraphMedicationSearchNode
import se.caldevio.android.kotlin.util.boolWithDefault
import se.caldevio.android.kotlin.util.getObj
import se.caldevio.android.kotlin.util.string

class GraphMedicationSearchNodeTemplate(
    name: String,
    title: String?,
    screen: Screen,
    meta: JsonObject,
    bottomButtonConfig: Question.BottomButtonConfig,
    val property: String,
    neighborhood: NodeNeighborhood
) : GraphMedicationSearchNodeModel(name, title, screen, meta, bottomButtonConfig, neighborhood),
    NodeTemplate {
    /**
     * The title comes from the inherited label. fromNode and firstViewedAt set the new node's link
     * and the start of its view history.
     */
    override fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode = GraphMedicationSearchNode(
        name = name,
        title = label,
        screen = screen,
        meta = meta,
        bottomButtonConfig = bottomButtonConfig,
        property = property,
        neighborhood = neighborhood,
        from = fromNode,
        firstViewedAt = firstViewedAt
    )

    companion object {
        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphMedicationSearchNodeTemplate? {
            // name, property, screen and meta are required, and a missing one yields no template
            // rather than a partial one.
            val name = jsonObject.string("name") ?: return null
            val property = jsonObject["property"]?.asString ?: return null
            // The screen object is turned back into a JSON string for Screen.from, and a null
            // result from it also ends with null.
            val screen = Screen.from(jsonObject.getObj("screen")?.toString()) ?: return null
            val meta = jsonObject.getObj("meta") ?: return null
            val title = jsonObject.string("title")
            // Without a should_show_next_button_arrow key, showArrow defaults to true, and the
            // button title may be null.
            val buttonConfig = Question.BottomButtonConfig(
                title = jsonObject.string("next_button_title"),
                showArrow = jsonObject.boolWithDefault("should_show_next_button_arrow", true)
            )
            return GraphMedicationSearchNodeTemplate(name, title, screen, meta, buttonConfig, property, neighborhood)
        }
    }
}
