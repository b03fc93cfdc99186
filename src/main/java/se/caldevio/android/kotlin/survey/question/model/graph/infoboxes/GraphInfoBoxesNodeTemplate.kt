/*
 * Builds info-boxes graph templates from Gson JSON and turns a template into a traversed node.
 * from reads a node object and gives up with null when a required field is absent.
 * createTraversedNode copies the template's name, boxes, button config and neighborhood into a new
 * GraphInfoBoxesNode linked to the node it came from.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoboxes

import com.google.gson.JsonObject
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.NodeTemplate
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.boolWithDefault

class GraphInfoBoxesNodeTemplate(
    name: String,
    boxes: List<InfoBoxesQuestion.InfoBox>,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood,
) : GraphInfoBoxesNodeModel(name, boxes, bottomButtonConfig, neighborhood), NodeTemplate {

    override fun createTraversedNode(fromNode: TraversableGraphNode?, firstViewedAt: Long, isSubQuestion: Boolean): TraversableGraphNode {
        return GraphInfoBoxesNode(name, boxes, bottomButtonConfig, neighborhood, fromNode, firstViewedAt)
    }

    companion object {

        fun from(jsonObject: JsonObject, neighborhood: NodeNeighborhood): GraphInfoBoxesNodeTemplate? {
            with(jsonObject) {
                // A missing name key aborts parsing with null instead of throwing.
                val name = (get("name") ?: return null).asString ?: return null
                // info_box_list is required and must hold at least one box, each with title, text
                // and type; otherwise no template is built.
                val boxes = InfoBoxesQuestion.InfoBox.from((get("info_box_list") ?: return null).asJsonArray ?: return null) ?: return null
                // The button title is optional and may stay null, while the arrow flag is read
                // with true passed as its default.
                val buttonText = get("next_button_title")?.asString
                val showArrow = boolWithDefault("should_show_next_button_arrow", true)

                return GraphInfoBoxesNodeTemplate(name, boxes, Question.BottomButtonConfig(buttonText, showArrow), neighborhood)
            }
        }

    }
}
