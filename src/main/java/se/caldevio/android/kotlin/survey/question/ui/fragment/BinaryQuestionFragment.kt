/*
 * Shows a two-choice question as a title row and a binary row, and writes the user's pick back
 * into the question. Binding reads the label, description, current answer and both options from
 * the question. A tap comes back through onAnswer, which stores the choice and rebinds every row
 * so the holder shows it.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.graph.binaryquestion.BinaryQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionBinaryViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder

class BinaryQuestionFragment : QuestionFragment(), QuestionBinaryViewHolder.Listener {

    companion object {
        fun newInstance(): QuestionFragment {
            return BinaryQuestionFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        notifyDataSetChanged()
    }

    override fun bindTitle(holder: QuestionTitleViewHolder) {
        holder.setup(
            (question as BinaryQuestion?)?.label,
            (question as BinaryQuestion?)?.description
        )
    }

    override fun bindBinary(holder: QuestionBinaryViewHolder) {
        // Expects question to be a BinaryQuestion or null: null leaves the holder unbound, while
        // any other non-null type fails the cast.
        val question = (question as BinaryQuestion?) ?: return
        holder.setup(
            question.answer,
            question.left,
            question.right,
            this
        )
    }

    override fun onAnswer(answer: Option) {
        val question = (question as? BinaryQuestion) ?: return
        question.answer = answer
        notifyDataSetChanged()
    }
}
