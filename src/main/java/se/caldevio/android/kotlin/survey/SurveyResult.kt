/*
 * Carries a survey's answers for Gson serialization: primary-path answers, full node history and
 * optional untyped metadata, each under its JSON key.
 */
package se.caldevio.android.kotlin.survey

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.survey.question.model.graph.GraphAnswer
import se.caldevio.android.kotlin.survey.question.model.graph.NodeHistoryItem

internal data class SurveyResult(
        @SerializedName("primary_path")
        val traversedNodes: List<GraphAnswer>,
        @SerializedName("history")
        val nodesHistory: List<NodeHistoryItem>,
        @SerializedName("meta")
        val meta: Any?
)
