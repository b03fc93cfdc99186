/*
 * Shared base for the info-text template and its traversed node: an info question with a null
 * type, plus the node name, bottom-button settings and neighborhood that the graph uses.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infotext

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.VisibleGraphNode

open class GraphInfoTextNodeModel(
        override val name: String,
        title: String,
        text: String,
        override val bottomButtonConfig: Question.BottomButtonConfig,
        override val neighborhood: NodeNeighborhood
) : InfoQuestion(name, title, text, null), VisibleGraphNode
