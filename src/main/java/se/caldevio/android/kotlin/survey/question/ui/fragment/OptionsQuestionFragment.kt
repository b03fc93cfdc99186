/*
 * Shows a question with a list of options: a title row first, then one row per option. Taps reach
 * onSelected, which lets the question update its own selection and then rebinds all rows so each
 * holder redraws from isSelected.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.survey.question.model.OptionsQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionOptionViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder

class OptionsQuestionFragment : QuestionFragment(), QuestionOptionViewHolder.Listener {

    companion object {
        fun newInstance(): QuestionFragment {
            return OptionsQuestionFragment()
        }
    }

    override fun onSelected(option: Option) {
        optionsQuestion()?.onSelected(option)
        notifyDataSetChanged()
    }

    override fun didSetQuestion() {
        // One title row plus one row per option: 3 options give 4 items, and with no options only
        // the title remains.
        baseItemsCount = 1 + (optionsQuestion()?.options?.size ?: 0)
    }

    override fun bindTitle(holder: QuestionTitleViewHolder) {
        holder.setup((question as OptionsQuestion?)?.label, (question as OptionsQuestion?)?.description)
    }

    override fun bindOption(holder: QuestionOptionViewHolder, position: Int) {
        optionsQuestion()?.let {
            // Position 0 is the title, so option rows are offset by one: position 1 binds
            // options[0] and position 3 binds options[2].
            val option = it.options[position - 1]
            // With 3 options, position 3 is the last row; only it has no divider.
            val lastOption = it.options.size == position

            holder.setup(
                option = option,
                selected = it.isSelected(option),
                singleChoice = it.singleChoice,
                showDivider = !lastOption,
                listener = this
            )
        }
    }

    private fun optionsQuestion(): OptionsQuestion? {
        return question as? OptionsQuestion
    }
}
