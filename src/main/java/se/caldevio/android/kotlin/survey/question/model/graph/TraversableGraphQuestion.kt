/*
 * Visited question node exposing its answer as a GraphAnswer or condition map.
 */
package se.caldevio.android.kotlin.survey.question.model.graph

interface TraversableGraphQuestion : TraversableGraphNode {
    fun asGraphAnswer(): GraphAnswer?
    fun asClientConditionAnswer(): Map<String, List<String>>?
    val isSubQuestion: Boolean
}
