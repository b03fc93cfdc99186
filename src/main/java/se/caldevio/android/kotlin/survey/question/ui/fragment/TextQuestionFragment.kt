/*
 * Binds a text question to its title and text-input rows and writes each edit back to the
 * question. The fragment registers itself as the input's listener in bindTextInput, so typing
 * reaches onTextChanged, which stores the text as the answer while the question is a TextQuestion.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTextInputViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder

internal class TextQuestionFragment : QuestionFragment(), QuestionTextInputViewHolder.Listener
{
	override fun onTextChanged(sender: QuestionTextInputViewHolder, text: String)
	{
		(question as? TextQuestion)?.setAnswer(text)
	}

	override fun bindTitle(holder: QuestionTitleViewHolder)
	{
		val question = question as TextQuestion?

		holder.setup(question?.label, question?.description)
	}

	override fun bindTextInput(holder: QuestionTextInputViewHolder)
	{
		val question = question as? TextQuestion

		// A missing or non-text question leaves the holder unconfigured and without this fragment
		// as its listener.
		if (question == null)
		{
			return
		}

		holder.setup(question.answer, question.placeholder, question.style, true, this)
	}

	companion object
	{
		fun newInstance(): QuestionFragment
		{
			return TextQuestionFragment()
		}
	}
}
