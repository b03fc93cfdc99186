/*
 * A consent question whose answer is switched between its preset observations and nothing. Each
 * switch stamps the answer time and notifies the listener. The question counts as done only while
 * the observations are set as its answer.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent

import androidx.fragment.app.Fragment
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.SymptomFormQuestion
import se.caldevio.android.kotlin.survey.question.ui.fragment.ContextableConsentQuestionFragment

open class ContextableConsentQuestion(
    override var id: String,
    private val title: String?,
    internal val subtitle: String?,
    internal val consent: Consent,
    protected val observations: List<Map<String, Any>>
) : Question(), SymptomFormQuestion  {

    // Setting an answer records its time and notifies the listener
    private var answer: List<Map<String, Any>>? = null
        set(value) {
            field = value
            answeredAt = System.currentTimeMillis()
            listener?.onUpdate(this)
        }

    var answeredAt: Long? = null

    override val viewType: Int = 200

    override val type: String = "contextable_consent"

    override val label: String?
        get() = title

    override fun done(): Boolean = answer != null

    override val clearing: Boolean = false

    /**
     * Taken from id once, at construction, so reassigning id later does not change trackingPath.
     */
    override val trackingPath: String = id

    override val value: List<Map<String, Any>>?
        get() = answer

    override fun newInstance(): Fragment = ContextableConsentQuestionFragment.newInstance()

    fun toggle(isChecked: Boolean) {
        // Checking stores the whole observations list as the answer, and unchecking clears it.
        // Both go through the setter, so answeredAt is refreshed even when the answer is cleared.
        answer = if (isChecked) observations else null
    }
}
