/*
 * Shared base for the info-boxes graph template and the traversed node. It adds bottom button
 * settings and a graph neighborhood to an InfoBoxesQuestion whose id is the node name.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoboxes

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.VisibleGraphNode

open class GraphInfoBoxesNodeModel(
    override val name: String,
    override val boxes: List<InfoBoxesQuestion.InfoBox>,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    override val neighborhood: NodeNeighborhood,
) : InfoBoxesQuestion(name, boxes), VisibleGraphNode
