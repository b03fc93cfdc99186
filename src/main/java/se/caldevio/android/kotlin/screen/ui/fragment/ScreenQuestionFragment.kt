/*
 * Shows a ScreenQuestion inside the survey question flow on top of ScreenFragment. In onCreateView
 * it reads the question id from arguments, finds an Interaction on the parent fragment or else the
 * activity, and fetches the question. onViewCreated then builds the screen from that question, and
 * onDestroyView drops both references.
 */
package se.caldevio.android.kotlin.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import se.caldevio.android.R
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.ScreenQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.QuestionHolder

open class ScreenQuestionFragment : ScreenFragment(), QuestionHolder {
    private var interaction: QuestionFragment.Interaction? = null
    private var questionId: String? = null
    override var question: Question? = null
        set(value) {
            field = value
            // Null or non-screen questions stop here; the setter never clears bottomPadding, it
            // only raises it when a next button is needed.
            val question = value as? ScreenQuestion ?: return
            if (question.shouldHaveNextButton) {
                // resources needs an attached fragment, which holds when this runs from
                // onCreateView.
                bottomPadding = resources.getDimensionPixelSize(R.dimen.next_button_offset)
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)
        questionId = arguments?.getString("id")
        // The parent fragment wins over the activity; if neither implements Interaction, question
        // stays null and onViewCreated sets up no screen.
        val interaction = (parentFragment as? QuestionFragment.Interaction)
                ?: (activity as? QuestionFragment.Interaction)
        interaction?.let {
            this.interaction = it
            question = it.getQuestion(questionId)
        }
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (question as? ScreenQuestion)?.screen?.let { setupScreen(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        interaction = null
        // Goes through the setter, which returns early on null.
        question = null
    }

    companion object {
        fun newInstance() = ScreenQuestionFragment()
    }
}
