package se.caldevio.android.kotlin.survey.question.model.graph

import se.caldevio.android.kotlin.survey.question.model.Question

interface VisibleGraphNode : GraphNode {
    /**
     * Every displayed node must supply its bottom button setup.
     */
    val bottomButtonConfig: Question.BottomButtonConfig
}
