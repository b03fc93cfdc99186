/*
 * Combines HtmlQuestion with the VisibleGraphNode interface so an HTML page can sit in the survey
 * graph. The node name is also passed on as the question's id, so both hold the same string at
 * construction.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.htmlnode

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.VisibleGraphNode

open class GraphHtmlNodeModel(override val name: String,
                              title: String?,
                              html: String?,
                              override val bottomButtonConfig: Question.BottomButtonConfig,
                              override val neighborhood: NodeNeighborhood): HtmlQuestion(name,
                                                                                         title,
                                                                                         html),
                                                                             VisibleGraphNode {
}
