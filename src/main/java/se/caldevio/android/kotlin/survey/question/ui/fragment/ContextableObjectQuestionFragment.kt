/*
 * Renders a question that carries a prebuilt screen by handing that screen to the inherited screen
 * setup once the view exists.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import android.os.Bundle
import android.view.View
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenQuestionFragment
import se.caldevio.android.kotlin.survey.question.model.graph.contextableobject.ContextableObjectQuestion

class ContextableObjectQuestionFragment : ScreenQuestionFragment() {

    companion object {
        fun newInstance(): ContextableObjectQuestionFragment {
            return ContextableObjectQuestionFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val question = question as? ContextableObjectQuestion
        question?.let {
            val screen = (it.screen)
            // didRender is reported only after setupScreen has run. A different question type or a
            // null screen sets up nothing and reports nothing.
            if(screen != null) {
                setupScreen(screen)
                it.didRender()
            }
        }
    }
}
