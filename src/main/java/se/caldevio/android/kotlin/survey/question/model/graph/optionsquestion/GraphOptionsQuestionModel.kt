/*
 * Holds the fields that every options graph question shares. It passes the option data to
 * OptionsQuestion and keeps the graph-specific values needed by GraphQuestion. Both the template
 * and the traversed node extend it, and each overrides some of these values again with the same
 * arguments.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.optionsquestion

import com.github.fge.jsonschema.main.JsonSchema

import java.util.ArrayList

import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.OptionsQuestion
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood

/**
 * Shared base for the template and its traversed node. required is fixed to true and
 * triggers to null for every options graph question.
 */
open class GraphOptionsQuestionModel(
    name: String,
    label: String,
    description: String?,
    options: ArrayList<Option>,
    selected: MutableSet<Option>,
    singleChoice: Boolean,
    property: String,
    validation: JsonSchema,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood
) : OptionsQuestion(
    id = name,
    label = label,
    description = description,
    options = options,
    selected = selected,
    singleChoice = singleChoice,
    required = true,
    triggers = null
),
    GraphQuestion {
    /**
     * The same string goes to the base as id, so a question's id and name start from the same
     * value.
     */
    override val name: String = name
    override val property: String = property
    override val validation: JsonSchema = validation
    override val bottomButtonConfig: Question.BottomButtonConfig = bottomButtonConfig
    /**
     * Kept as the given reference, and the template hands this same object on to every node it
     * creates.
     */
    override val neighborhood: NodeNeighborhood = neighborhood
}
