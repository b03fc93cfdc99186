/*
 * A RecyclerView view holder for a free-text sub-question, which shows either a floating-label
 * field or a text area depending on the question's style. setup chooses the active EditText,
 * applies the style and the initial answer, and then reports each later edit to a Listener with
 * the full text. The holder is itself the TextWatcher. It is detached during setup so that
 * programmatic text is not reported, and reattached afterwards. As a Keyboardable, it opens the
 * keyboard on whichever field the last setup chose.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewHolderQuestionSubTextInputBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.util.KeyboardUtil

class QuestionSubTextInputViewHolder private constructor(
        val binding: ViewHolderQuestionSubTextInputBinding
) : RecyclerView.ViewHolder(binding.root), KoinComponent, TextWatcher, QuestionFragment.Keyboardable {

    companion object : KoinComponent {
        const val VIEW_TYPE = 13
        private val dynamicDrawable: DynamicDrawable by inject()

        /**
         * Only the text-area field gets the DynamicDrawable selector background.
         */
        fun create(parent: ViewGroup) =
                ViewHolderQuestionSubTextInputBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                        .also { it.textFieldLayout.editTextTextField.background = dynamicDrawable.textAreaSelector() }
                        .let { QuestionSubTextInputViewHolder(it) }
    }

    private val appFont: AppFont by inject()
    private val titleView = binding.textViewTitle
    private val floatText = binding.floatTextLayout
    private val fieldText = binding.textFieldLayout
    /**
     * This points to one of the two layouts' fields. It stays null until the first setup, so the
     * init block below attaches nothing.
     */
    private var editText: EditText? = null
    private var listener: Listener? = null

    init {
        editText?.addTextChangedListener(this)
    }

    fun setup(title: String?, answer: String?, style: TextQuestion.Style, listener: Listener?) {
        titleView.text = title
        // Detach the listener so setting the initial answer doesn't report a change
        this.listener = null
        editText?.removeTextChangedListener(this)
        if (style.style == TextQuestion.Style.AREA) {
            editText = fieldText.editTextTextField
            floatText.root.visibility = View.GONE
            fieldText.root.visibility = View.VISIBLE
        } else {
            editText = floatText.editTextFloatLabel
            floatText.root.visibility = View.VISIBLE
            fieldText.root.visibility = View.GONE
        }
        editText?.let { style.setup(it) }
        editText?.setText(answer)
        editText?.addTextChangedListener(this)
        editText?.typeface = appFont.regular
        titleView.typeface = appFont.semiBold
        this.listener = listener
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Example: typing "a" after "ok" calls onTextChanged("oka"), not just the added character.
        this.listener?.onTextChanged(s.toString())
    }

    override fun showKeyboard() {
        // Before the first setup, editText is null and null is passed on.
        KeyboardUtil.showKeyboard(editText)
    }

    interface Listener {
        fun onTextChanged(text: String)
    }
}
