/*
 * Models a free-text survey question whose answer is stored as a string, timestamped when set, and
 * pushed to the listener on every change. Its Style enum configures an EditText's input type,
 * single-line mode and background, using drawables injected through Koin. The companion builds a
 * question from JSON only when an "idAttr" key is present. beforeProceed fills a missing
 * timestamp, then forwards to the visible sub-questions.
 */
package se.caldevio.android.kotlin.survey.question.model

import android.text.InputType
import android.widget.EditText
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.utils.setCursorColor
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.TextQuestionFragment
import se.caldevio.android.kotlin.util.string

open class TextQuestion(
        override var id: String,
        override val label: String?,
        val description: String?,
        internal open var answer: String?,
        val placeholder: String?,
        val required: Boolean,
        open val style: Style
) : Question(), SymptomFormQuestion, ClearableQuestion {

    override val value: String?
        get() = answer

    override val type = "text"

    // View type of the text question row
    override val viewType = 12

    override val trackingPath = id

    var answeredAt: Long? = null

    /**
     * Optional questions are always done; required ones need a non-blank answer, so "  " fails
     * while "a" passes.
     */
    override fun done() = !required || !answer.isNullOrBlank()

    override fun newInstance(): QuestionFragment = TextQuestionFragment.newInstance()

    /**
     * Sets answeredAt before notifying the listener, so the listener already sees the new
     * timestamp.
     */
    fun setAnswer(answer: String) {
        this.answer = answer
        answeredAt = System.currentTimeMillis()
        listener?.onUpdate(this)
    }

    enum class Style : KoinComponent {
        TEXT,
        AREA,
        NUMBER,
        PHONE,
        @Suppress("unused")
        EMAIL,
        PASSWORD;

        /**
         * Injected lazily on first access, so Koin must be started before setup is called.
         */
        private val dynamicDrawable : DynamicDrawable by inject()

        val style: Style
            get() = this

        fun setup(editText: EditText) {
            editText.setCursorColor(ColorReference.primary)
            // The line background is applied first; the AREA branch then replaces it with the text
            // area selector.
            editText.background = dynamicDrawable.textInputLine()

            when (style) {
                TEXT -> {
                    editText.isSingleLine = true
                    editText.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }

                AREA -> {
                    editText.isSingleLine = false
                    editText.background = dynamicDrawable.textAreaSelector()
                    editText.inputType = InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                }

                NUMBER -> {
                    editText.isSingleLine = true
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                }

                PHONE -> {
                    editText.isSingleLine = true
                    editText.inputType = InputType.TYPE_CLASS_PHONE
                }

                EMAIL -> {
                    editText.isSingleLine = true
                    editText.inputType = InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }

                PASSWORD -> {
                    editText.isSingleLine = true
                    editText.inputType = InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }
        }

    }

    fun asSubQuestion(): SubQuestion {
        // Creates a new LegacyTextSubQuestion from id, label and style only; the current answer is
        // not passed on.
        return LegacyTextSubQuestion(id, label, style)
    }

    /**
     * Clears the answer without resetting answeredAt or notifying the listener.
     */
    override fun clearAnswer() {
        answer = null
    }

    companion object {
        fun from(jsonObject: JSONObject, style: Style): TextQuestion? {
            // Returns null when "idAttr" is missing; the answer starts as null and required
            // defaults to false.
            return jsonObject.string("idAttr")?.let { idAttr ->
                TextQuestion(
                        id = idAttr,
                        label = jsonObject.string("label"),
                        description = jsonObject.string("description"),
                        answer = null,
                        placeholder = jsonObject.string("placeholder"),
                        required = jsonObject.optBoolean("required", false),
                        style = style
                )
            }
        }
    }

    override fun beforeProceed() {
        // Only a non-empty answer without a timestamp gets one here, for example an answer
        // assigned directly to the field rather than through setAnswer.
        if (answer?.isEmpty() == false && answeredAt == null) {
            answeredAt = System.currentTimeMillis()
        }
        // Forwards in the order visibleSubQuestions returns, which by default is all
        // sub-questions.
        visibleSubQuestions().forEach { question ->
            question.beforeProceed()
        }
    }
}
