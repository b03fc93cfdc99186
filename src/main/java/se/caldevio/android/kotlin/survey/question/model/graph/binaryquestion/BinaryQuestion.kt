/*
 * Models a survey question with two choices, left and right, built from org.json data and shown by
 * `BinaryQuestionFragment`. The answer setter toggles the selection, stamps `answeredAt` and
 * notifies the listener. `done`, `visibleSubQuestions` and `beforeProceed` all read that answer.
 * Triggers map the chosen option's name to the sub-questions that become visible.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.binaryquestion

import org.json.JSONException
import org.json.JSONObject

import se.caldevio.android.kotlin.survey.question.model.ClearableQuestion
import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.SubQuestion
import se.caldevio.android.kotlin.survey.question.model.SymptomFormQuestion
import se.caldevio.android.kotlin.survey.question.model.TriggerQuestion
import se.caldevio.android.kotlin.survey.question.model.Triggers
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.BinaryQuestionFragment

open class BinaryQuestion(
    override var id: String,
    override val label: String,
    val description: String?,
    val left: Option,
    val right: Option,
    answer: Option?,
    val required: Boolean,
    override val triggers: Triggers?
) : Question(), SymptomFormQuestion, TriggerQuestion, ClearableQuestion {
    override var type = "radiogroup"

    // Setting the same option again deselects it
    internal var answer = answer
        set(answer) {
            // Example: with answer equal to left, assigning left again clears both answer and
            // `answeredAt`. Assigning right instead sets answer to right and stamps the current
            // time.
            field = if (field == answer) {
                answeredAt = null
                null
            } else {
                answeredAt = System.currentTimeMillis()
                answer
            }
            // The listener is told about every assignment, including one that toggles the answer
            // off.
            listener?.onUpdate(this)
        }

    override val viewType: Int = 11

    override val value: String?
        get() = answer?.title

    override val trackingPath: String = id

    override fun newInstance(): QuestionFragment = BinaryQuestionFragment.newInstance()

    /**
     * An optional question always counts as done. A required one needs a selected option.
     */
    override fun done() = !required || answer != null

    open override fun visibleSubQuestions(): List<SubQuestion> {
        answer?.let {
            // Triggers are matched by the selected option's name. Without triggers, no
            // sub-question is shown even when the question is answered.
            return triggers?.visibleSubQuestions(it.name, subQuestions) ?: return mutableListOf()
        }
        return mutableListOf()
    }

    fun answerHasAlert() = answer?.alert != null

    override fun clearAnswer() {
        answer = null
    }

    /**
     * Cleared together with the answer when the same option is set twice, and by `clearAnswer`.
     */
    internal var answeredAt: Long? = null

    override fun beforeProceed() {
        // Covers an answer passed to the constructor. The property initializer bypasses the
        // setter, so such an answer has no timestamp yet.
        if (answer != null && answeredAt == null) {
            answeredAt = System.currentTimeMillis()
        }
        // Proceeding cascades to every sub-question that is currently visible.
        visibleSubQuestions().forEach { it.beforeProceed() }
    }

    companion object {

        @Throws(JSONException::class)
        fun from(jsonObject: JSONObject): BinaryQuestion? {
            // The null fallback makes a missing `idAttr` reject the whole question.
            val id = jsonObject.optString("idAttr", null) ?: return null
            val optionsJson = jsonObject.optJSONArray("radios") ?: return null
            val answers = Option.from(optionsJson)
            val label = jsonObject.optString("label")
            // `optString` without a fallback gives an empty string, so the description is never
            // null here.
            val description = jsonObject.optString("description")
            // At least two radios are expected; any options beyond the first two are ignored.
            val option1 = answers[0]
            val option2 = answers[1]
            val required = jsonObject.optBoolean("required", false)
            val triggers = Triggers.get(jsonObject.optJSONObject("triggers"))

            // Every parsed question starts unanswered, with triggers read from the optional
            // triggers object.
            return BinaryQuestion(
                id, label, description, option1, option2,
                null, required, triggers
            )
        }
    }
}
