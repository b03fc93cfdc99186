package se.caldevio.android.kotlin.survey.question.model.graph

interface NodeTemplate : GraphNode {
    /**
     * Builds the visited node for this template, reached from fromNode (null for the root).
     */
    fun createTraversedNode(
        fromNode: TraversableGraphNode?,
        firstViewedAt: Long,
        isSubQuestion: Boolean
    ): TraversableGraphNode
}
