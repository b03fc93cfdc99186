/*
 * Displays a picker question and lets the user choose values for it through a dialog. Title and
 * picker rows bind from the fragment's question, cast to PickerQuestion. When a row reports a
 * picker set, a dialog lists that set's value titles. Tapping a title toggles that value on the
 * question, rebinds the row that asked, and closes the dialog.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import android.content.Context
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import se.caldevio.android.kotlin.screen.ui.adapter.TitleAdapter
import se.caldevio.android.kotlin.survey.question.model.PickerQuestion
import se.caldevio.android.kotlin.survey.question.model.PickerSet
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.PickerViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder
import se.caldevio.android.kotlin.view.DialogTitleView

class PickerQuestionFragment : QuestionFragment(), PickerViewHolder.Listener {
    override fun bindTitle(holder: QuestionTitleViewHolder) {
        val question = question as PickerQuestion?
        holder.setup(question?.label, question?.description)
    }

    override fun bindPicker(holder: PickerViewHolder, position: Int) {
        setup(holder)
    }

    private fun setup(holder: PickerViewHolder) {
        // If the question is not a PickerQuestion, the holder is left unbound.
        val question = question as? PickerQuestion ?: return
        holder.setup(question, this)
    }

    override fun onSelectPickerSet(sender: PickerViewHolder, pickerSet: PickerSet) {
        val list = pickerSet.values.map { it.title }
        val selection = pickerSet.values.indexOfFirst { pickerSet.defaultValue == it.id }
        // No dialog opens while the fragment has no context, for example when it is detached.
        val context = context ?: return
        val adapter = TitleAdapter(context, list, selection)
        val contentView = ListView(activity)
        val titleView = DialogTitleView(context)
        titleView.setup(pickerSet.title)
        val alertDialog = AlertDialog.Builder(context)
            .setCustomTitle(titleView)
            .setView(contentView)
            .create()
        contentView.let {
            it.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val item = list[position]
                // The question is read at tap time rather than when the dialog was built.
                val question = question as? PickerQuestion
                question?.toggle(pickerSet, item)
                // Rebinding the sending holder makes it show the toggled value.
                setup(sender)
                alertDialog.dismiss()
            }
            it.adapter = adapter
            it.divider = null
            if (selection > -1) {
                it.setSelection(selection)
            }
        }
        // The window size is set only after show(), so the dialog's own layout does not override
        // it.
        alertDialog.show()
        // Limit the dialog to about two thirds of the screen height
        alertDialog.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            (resources.displayMetrics.heightPixels * 0.66).toInt()
        )
    }

    companion object {
        /**
         * Builds the fragment with no arguments.
         */
        fun newInstance(): QuestionFragment = PickerQuestionFragment()
    }
}
