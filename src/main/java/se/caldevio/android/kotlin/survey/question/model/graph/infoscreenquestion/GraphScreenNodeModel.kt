/*
 * Gives a ScreenQuestion the name, bottom button settings and neighborhood of a visible survey
 * graph node. Both the screen node template and its traversed nodes extend it.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoscreenquestion

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.ScreenQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.VisibleGraphNode

open class GraphScreenNodeModel(
    override val name: String,
    title: String?,
    screen: Screen,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    override val neighborhood: NodeNeighborhood
) : ScreenQuestion(name, title, screen), VisibleGraphNode
