package se.caldevio.android.kotlin.survey.question.model.graph.picker

import com.github.fge.jsonschema.main.JsonSchema
import se.caldevio.android.kotlin.survey.question.model.PickerQuestion
import se.caldevio.android.kotlin.survey.question.model.PickerSet
import se.caldevio.android.kotlin.survey.question.model.PickerValue
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood

/**
 * Shared base for the template and the traversed node. Both pass the same constructor arguments
 * through to the picker and graph supertypes; each gets its own copy of the selection.
 */
open class GraphPickerQuestionModel(
        name: String,
        label: String?,
        description: String?,
        options: List<PickerSet>,
        selected: Map<String, PickerValue?>,
        centerSplit: String?,
        shouldFillDefaults: Boolean,
        override val property: String,
        override val validation: JsonSchema,
        override val neighborhood: NodeNeighborhood,
        override val bottomButtonConfig: Question.BottomButtonConfig,
) : PickerQuestion(name, label, description, true, options, HashMap(selected), centerSplit, shouldFillDefaults), GraphQuestion {
    override val name = name
}
