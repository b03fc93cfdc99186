/*
 * Represents one visit to a screen node while the survey graph is walked, holding its predecessor,
 * its successors and its view times.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.infoscreenquestion

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode

open class GraphScreenNode(
    name: String,
    title: String?,
    screen: Screen,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood,
    override val from: TraversableGraphNode?,
    firstViewedAt: Long
) : GraphScreenNodeModel(name, title, screen, bottomButtonConfig, neighborhood), TraversableGraphNode {
    override val clearing: Boolean = false
    /**
     * Starts out holding only the first view time, for example [firstViewedAt], so viewed is not
     * empty at creation.
     */
    override var viewed: MutableList<Long> = mutableListOf<Long>().apply {
        add(firstViewedAt)
    }
    override var to: MutableList<TraversableGraphNode> = mutableListOf()
    override val removeOnBack: Boolean = true
    /**
     * done() is true from creation, with no answer check.
     */
    override fun done(): Boolean = true
}
