/*
 * Adds graph fields to a binary question: the answer property, the JSON schema used for
 * validation, the neighborhood and the bottom button setup. The node name doubles as the base id,
 * and triggers are always passed to `BinaryQuestion` as null.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.binaryquestion

import com.github.fge.jsonschema.main.JsonSchema

import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood

open class GraphBinaryQuestionModel(
    override val name: String,
    label: String,
    description: String?,
    required: Boolean,
    left: Option,
    right: Option,
    answer: Option?,
    override val property: String,
    override val validation: JsonSchema,
    override val neighborhood: NodeNeighborhood,
    override val bottomButtonConfig: Question.BottomButtonConfig
) : BinaryQuestion(name, label, description, left, right, answer, required, null), GraphQuestion
