/*
 * Records one visit to a graph node for history, serialized by Gson under snake_case keys such as
 * visited_at. The factory takes the node's latest view time and, for question nodes, the answer
 * time and value reported by asGraphAnswer.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

import com.google.gson.annotations.SerializedName

data class NodeHistoryItem(
    @SerializedName("node")
    val name: String,
    @SerializedName("visited_at")
    val visitedAt: Long,
    @SerializedName("answered_at")
    var answeredAt: Long? = null,
    @SerializedName("answer")
    var answer: Any? = null
) {
    companion object {
        /**
         * The node's viewed list must not be empty, since last() throws on an empty list.
         */
        fun from(question: TraversableGraphNode): NodeHistoryItem {
            return if (question is TraversableGraphQuestion) {
                val q = question as TraversableGraphQuestion
                NodeHistoryItem(
                    name = question.name,
                    visitedAt = question.viewed.last(),
                    answeredAt = q.asGraphAnswer()?.answeredAt,
                    answer = q.asGraphAnswer()?.answer
                )
            } else {
                // Non-question nodes leave answeredAt and answer null.
                NodeHistoryItem(question.name, question.viewed.last())
            }
        }
    }
}
