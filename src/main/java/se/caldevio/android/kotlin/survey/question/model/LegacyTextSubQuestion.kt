/*
 * Holds a single nullable text answer for a text sub-question, which setAnswer stores, getAnswer
 * returns and clearAnswer resets to null.
 */
package se.caldevio.android.kotlin.survey.question.model

class LegacyTextSubQuestion(
        override val id: String,
        override val label: String?,
        override val style: TextQuestion.Style
) : TextSubQuestion {

    private var value: String? = null
    override var type: String = "text"
    override val viewType: Int = 13

    override fun clearAnswer() {
        value = null
    }

    override fun setAnswer(answer: String) {
        value = answer
    }

    override fun getAnswer(): String? {
        return value
    }
}
