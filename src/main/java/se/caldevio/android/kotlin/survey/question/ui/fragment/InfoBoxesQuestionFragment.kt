/*
 * Lists a question's info boxes, one row each, and binds every row through bindInfo from the box
 * at that row's position.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import se.caldevio.android.kotlin.survey.question.model.graph.infoboxes.InfoBoxesQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionInfoViewHolder

class InfoBoxesQuestionFragment : QuestionFragment() {

    companion object {
        fun newInstance(): QuestionFragment {
            return InfoBoxesQuestionFragment()
        }
    }

    override fun didSetQuestion() {
        // Counts one extra item on top of the boxes, so 3 boxes give 4.
        baseItemsCount = 1 + (infoBoxesQuestion()?.boxes?.size ?: 0)
    }

    override fun bindInfo(holder: QuestionInfoViewHolder, position: Int) {
        infoBoxesQuestion()?.let {
            // Row position indexes boxes directly, with no title row: with 3 boxes getItemCount is
            // 3, and positions 0 to 2 map to boxes 0 to 2.
            val box = it.boxes[position]
            holder.setup(box.title, box.text, box.type)
        }
    }

    override fun getItemCount() = infoBoxesQuestion()?.boxes?.size ?: 0

    private fun infoBoxesQuestion(): InfoBoxesQuestion? {
        return question as? InfoBoxesQuestion
    }

    // Every row is an info box view
    override fun getItemViewType(position: Int): Int {
        return 14
    }
}
