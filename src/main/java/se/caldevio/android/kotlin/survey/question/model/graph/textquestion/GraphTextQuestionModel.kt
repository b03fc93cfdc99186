/*
 * Base class holding the fields shared by the graph text question template and its traversed
 * nodes. It forwards the text fields to TextQuestion and exposes the property, schema,
 * neighborhood and button config through GraphQuestion.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.textquestion

import com.github.fge.jsonschema.main.JsonSchema

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood

/**
 * TextQuestion takes required before style, the reverse of this constructor's parameter order.
 */
open class GraphTextQuestionModel(override val name: String,
                                  label: String?,
                                  description: String?,
                                  answer: String?,
                                  placeholder: String?,
                                  style: TextQuestion.Style,
                                  required: Boolean,
                                  override val property: String,
                                  override val validation: JsonSchema,
                                  override val neighborhood: NodeNeighborhood,
                                  override val bottomButtonConfig: Question.BottomButtonConfig) : TextQuestion(name, label, description, answer, placeholder, required, style), GraphQuestion
