/*
 * Joins the plain photo question to graph metadata. It fixes required to true in the PhotoQuestion
 * constructor and exposes the property, schema, button config and neighborhood that the graph
 * interfaces expect.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.photo

import com.github.fge.jsonschema.main.JsonSchema

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.QuestionTextDisclaimer
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood

open class GraphPhotoQuestionModel(
    name: String,
    label: String?,
    subtitle: String?,
    questionTextDisclaimer: QuestionTextDisclaimer?,
    maxPhotos: Int,
    override val property: String,
    override val validation: JsonSchema,
    override val bottomButtonConfig: Question.BottomButtonConfig,
    override val neighborhood: NodeNeighborhood
) : PhotoQuestion(name, label, subtitle, questionTextDisclaimer, true, maxPhotos), GraphQuestion {
    /**
     * Overrides name from a supertype with the constructor value; PhotoQuestion receives the same
     * string as its id.
     */
    override val name: String = name
}
