/*
 * Joins the observation question with graph-node data: the question superclass gets the name as
 * its id plus title, screen, property and observations, while the button config and neighborhood
 * stay here for templates and traversed nodes.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableobject

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.VisibleGraphNode

open class GraphContextableObjectNodeModel(
    override val name: String,
    title: String?,
    screen: Screen,
    property: String,
    observations: List<Map<String, Any>>,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    override val neighborhood: NodeNeighborhood
) : ContextableObjectQuestion(name, title, screen, property, observations), VisibleGraphNode
