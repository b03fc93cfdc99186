/*
 * Contract for a row nested under a question: it exposes id, label, type and view type, stores a
 * string answer, and can be cleared.
 */
package se.caldevio.android.kotlin.survey.question.model

import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionSubTextInputViewHolder

interface SubQuestion : QuestionSubTextInputViewHolder.Listener, ClearableQuestion {

    val viewType: Int

    val id: String

    val label: String?

    val type: String

    fun getAnswer(): String?

    fun setAnswer(answer: String)

    fun beforeProceed() {}

    /**
     * Text typed into the row's input goes straight to setAnswer.
     */
    override fun onTextChanged(text: String) {
        setAnswer(text)
    }
}
