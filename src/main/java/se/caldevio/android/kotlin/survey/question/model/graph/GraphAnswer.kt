/*
 * Pairs a node string with its answer and answer time; Gson writes the time as answered_at.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

import com.google.gson.annotations.SerializedName

data class GraphAnswer(
        val node: String,
        @SerializedName("answered_at") val answeredAt: Long,
        val answer: Any
)
