/*
 * Models a question whose answer is simply the observations it was given. Calling didRender()
 * stores them as the answer, stamps answeredAt and notifies the listener, and only after that does
 * done() report true.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.contextableobject

import androidx.fragment.app.Fragment

import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.SymptomFormQuestion
import se.caldevio.android.kotlin.survey.question.ui.fragment.ContextableObjectQuestionFragment

open class ContextableObjectQuestion(
    override var id: String,
    title: String?,
    val screen: Screen,
    property: String,
    observations: List<Map<String, Any>>
) : Question() , SymptomFormQuestion {

    override val clearing = false
    override val label = title
    protected val property: String = property
    protected val observations: List<Map<String, Any>> = observations
    override val type = "contextable_object"
    /**
     * Copied from id at construction, so a later change to id does not change it.
     */
    override val trackingPath: String? = id
    //TODO: Should this be nullable?
    override val value: List<Map<String, Any>>?
        get() = answer
    private var answer: List<Map<String, Any>>? = null
    var answeredAt: Long? = null

    override fun done() = (answer != null)

    override fun newInstance(): Fragment {
        return ContextableObjectQuestionFragment.newInstance()
    }

    /**
     * The stamp is wall-clock milliseconds, and the listener is only called when one is set.
     */
    private fun setAnswer(value: List<Map<String, Any>>?) {
        this.answer = value
        answeredAt = System.currentTimeMillis()
        listener?.onUpdate(this)
    }

    fun didRender() {
        setAnswer(observations)
    }
}
