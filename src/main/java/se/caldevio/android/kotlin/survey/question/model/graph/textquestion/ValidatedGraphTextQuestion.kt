/*
 * Graph text question whose answer must also be accepted by a remote endpoint. It adds the
 * endpoint and an error message to the GraphTextQuestion fields, and gets a Language through Koin
 * to title the error.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.textquestion

import com.github.fge.jsonschema.main.JsonSchema

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.QuestionError
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.ExternallyValidatedQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.util.Language

class ValidatedGraphTextQuestion(name: String,
                                 label: String?,
                                 description: String?,
                                 answer: String?,
                                 placeholder: String?,
                                 style: TextQuestion.Style,
                                 required: Boolean,
                                 property: String,
                                 validation: JsonSchema,
                                 neighborhood: NodeNeighborhood,
                                 bottomButtonConfig: Question.BottomButtonConfig,
                                 from: TraversableGraphNode?,
                                 firstViewedAt: Long,
                                 isSubQuestion: Boolean,
                                 private val validationEndpoint: String,
                                 private val validationErrorMessage: String) :
        GraphTextQuestion(name, label, description, answer, placeholder, style, required, property, validation, neighborhood, bottomButtonConfig, from, firstViewedAt, isSubQuestion),
        ExternallyValidatedQuestion, KoinComponent {
    /**
     * Injected lazily by Koin, so the lookup happens on first access in the error path.
     */
    private val language: Language by inject()

    override fun isExternallyValid(valid: (Boolean) -> Unit, error: (QuestionError) -> Unit) {
        // Posts the current value under the key input. Any successful response counts as valid
        // without reading the body. A failure reports a QuestionError with the localized error
        // title and the configured message instead of calling valid(false).
        HTTP.post(validationEndpoint).body(mapOf("input" to value)).request({
            valid(true)
        }, { _ ->
            error(QuestionError(language.getString("error"), validationErrorMessage))
        })
    }

    /**
     * Reports done(), so remote validation is signalled as possible only once the answer passes
     * the local required and schema checks.
     */
    override fun canValidate(): Boolean = done()
}
