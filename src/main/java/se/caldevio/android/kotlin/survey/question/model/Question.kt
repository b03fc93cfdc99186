/*
 * Base model for one survey step. Each subclass says whether the step is done, supplies its
 * fragment, and reports changes through an optional Listener. createFragment builds that fragment
 * and stores the question's id under the "id" argument.
 */
package se.caldevio.android.kotlin.survey.question.model

import android.os.Bundle
import androidx.fragment.app.Fragment

@Suppress("KDocMissingDocumentation")
abstract class Question {

    abstract var id: String
    abstract val trackingPath: String?

    open val viewType: Int = 0

    open fun beforeProceed() {}

    abstract fun done(): Boolean

    open val clearing = false

    open val shouldHaveNextButton = true

    open val removeOnBack = false

    open val subQuestions: ArrayList<SubQuestion> = arrayListOf()

    /**
     * By default every sub-question counts as visible; a subclass may override this to filter
     * them.
     */
    open fun visibleSubQuestions(): List<SubQuestion> {
        return subQuestions
    }

    open val navigationTitle: String? = null


    var listener: Listener? = null
        set(value) {
            field = value
        }

    interface Listener {
        fun onUpdate(question: Question)
    }

    protected abstract fun newInstance(): Fragment

    companion object {
        fun createFragment(question: Question): Fragment {
            val fragment = question.newInstance()

            // Reusing any existing arguments keeps what newInstance put there; only "id" is added
            // or overwritten.
            val arguments = fragment.arguments ?: Bundle()
            arguments.putString("id", question.id)
            fragment.arguments = arguments
            return fragment
        }
    }

    data class BottomButtonConfig(
            val title: String?,
            val showArrow: Boolean
    )

}
