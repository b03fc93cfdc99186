/*
 * Shows a single info question's title, text and type in its info rows.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import se.caldevio.android.kotlin.survey.question.model.graph.infotext.InfoQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionInfoViewHolder

class InfoQuestionFragment : QuestionFragment() {

    companion object {
        fun newInstance(): QuestionFragment {
            return InfoQuestionFragment()
        }
    }

    override fun bindInfo(holder: QuestionInfoViewHolder, position: Int) {
        (question as? InfoQuestion)?.let {
            // position is ignored, so every info row shows the same question's content. A
            // different question type leaves the holder unbound.
            holder.setup(it.title, it.text, it.type)
        }
    }
}
