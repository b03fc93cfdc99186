/*
 * A RecyclerView view holder that shows one free-text survey answer, either as a multi-line area
 * or as a floating-label field, and reports each edit to a listener. create inflates the layout
 * and gives the area field its branded background. setup must then run on every bind to pick the
 * live field, re-register this holder as its TextWatcher and apply any TextPattern. With a
 * pattern, afterTextChanged filters and reformats the text in place, and a separate hint field
 * shows pattern guidance while the input has focus.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.FloatLabelTextBinding
import se.caldevio.android.databinding.TextFieldBinding
import se.caldevio.android.databinding.ViewHolderQuestionTextInputBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.text.TextPatternFormatter
import se.caldevio.android.kotlin.userdetails.model.FieldType
import se.caldevio.android.kotlin.util.KeyboardUtil
import se.caldevio.android.kotlin.util.TextPattern

class QuestionTextInputViewHolder private constructor(val binding: ViewHolderQuestionTextInputBinding) :
    RecyclerView.ViewHolder(binding.root),
    KoinComponent,
    TextWatcher,
    QuestionFragment.Keyboardable {

    private var listener: Listener? = null
    private val floatText: FloatLabelTextBinding = binding.floatTextLayout
    private val fieldText: TextFieldBinding = binding.textFieldLayout
    private val inputLayout: TextInputLayout = binding.root.findViewById(R.id.textInputLayout)
    /**
     * Stays null until setup picks one of the two fields, so the init block's
     * addTextChangedListener has no effect at construction.
     */
    private var editText: EditText? = null
    private var hintEditText: EditText? = null
    /**
     * Re-entrancy guard: s.replace in afterTextChanged notifies this watcher again, and the flag
     * makes that nested call skip reformatting, so each user edit is formatted once.
     */
    private var isFormatting = false
    /**
     * Last formatted text, read by the hint calculation; it is null until the first patterned edit
     * and is then treated as empty.
     */
    private var formattedInput: String? = null
    private var textPatternFormatter: TextPatternFormatter? = null
    private var pattern: TextPattern? = null
    private val appFont by inject<AppFont>()

    companion object : KoinComponent {
        const val VIEW_TYPE = 12
        private val dynamicDrawable by inject<DynamicDrawable>()

        fun create(parent: ViewGroup): QuestionTextInputViewHolder {
            val binding = ViewHolderQuestionTextInputBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
            // Only the area field gets the selector background, and it is set once per inflated
            // view rather than on every bind.
            binding.textFieldLayout.editTextTextField.background = dynamicDrawable.textAreaSelector()
            return QuestionTextInputViewHolder(binding)
        }
    }

    private val dynamicDrawable by inject<DynamicDrawable>()

    init {
        editText?.addTextChangedListener(this)
    }

    fun setup(
        answer: String?,
        hint: String?,
        style: TextQuestion.Style,
        editable: Boolean?,
        listener: Listener?,
        textPattern: TextPattern? = null,
        inputType: FieldType? = null
    ) {
        // The old listener and watcher are detached before the field is switched and reset, so
        // none of those changes reach the previous binding.
        this.listener = null
        editText?.removeTextChangedListener(this)
        textPatternFormatter = null
        pattern = textPattern

        if (style.style == TextQuestion.Style.AREA) {
            editText = fieldText.editTextTextField
            floatText.root.visibility = View.GONE
            fieldText.root.visibility = View.VISIBLE
        } else {
            floatText.root.visibility = View.VISIBLE
            fieldText.root.visibility = View.GONE
            editText = floatText.editTextFloatLabel
            inputLayout.hint = hint
            inputLayout.setHintTextColor(ColorStateList.valueOf(ColorReference.primary))
            inputLayout.typeface = appFont.regular
            hintEditText = floatText.hintText
        }

        editText?.filters = arrayOf()
        editText?.let {
            style.setup(it)
        }

        if (inputType == FieldType.NUMBER) {
            // This line sets the input type of the editText so it only displays numeric types
            editText?.inputType = InputType.TYPE_CLASS_NUMBER
        }

        editText?.addTextChangedListener(this)
        editText?.typeface = appFont.regular
        // Returning false leaves IME actions to the default handling and replaces any handler from
        // a previous bind.
        editText?.setOnEditorActionListener { _, _, _ ->
            false
        }
        // A null editable flag means the field is enabled.
        editText?.isEnabled = editable ?: true

        // The new listener is attached before the answer is written, so the setText below is
        // reported to it as a change.
        this.listener = listener

        pattern?.let {
            textPatternFormatter = TextPatternFormatter(it.pattern, it.symbol)
            // The maximum length equals the pattern string's length, so typed input can't exceed
            // the length of the formatted form.
            editText?.filters = arrayOf(InputFilter.LengthFilter(it.pattern.length))
        }

        // Uses the formatted answer when a formatter exists and returns non-null text, and the raw
        // answer otherwise.
        answer?.let { setTextValue ->
            editText?.setText(textPatternFormatter?.formatText(setTextValue) ?: setTextValue)
        }

        // Only a pattern with a hint gets the monospace font and the focus-driven hint; otherwise
        // the focus listener is cleared so a recycled view stops toggling hints.
        if (pattern?.hint != null) {
            editText?.typeface = Typeface.MONOSPACE
            editText?.setOnFocusChangeListener { _, focus ->
                if (focus) {
                    showHint()
                } else {
                    hideHint()
                }
            }
        } else {
            editText?.onFocusChangeListener = null
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // The listener receives the text as it is before this pass reformats it.
        listener?.onTextChanged(this, s.toString())

        pattern?.let {
            // Keep only the characters allowed by the pattern's filter, if it has one
            val numberInput = it.characterFilterRegex?.let { regex ->
                s.toString().filter { input ->
                    Pattern.matches(regex, input.toString())
                }
            } ?: s.toString()
            if (!isFormatting) {
                isFormatting = true
                formattedInput = textPatternFormatter?.formatText(numberInput)

                if (it.hint != null) {
                    updateHint()
                }
                s.replace(0, s.length, formattedInput)
            } else {
                // Reached from the nested call caused by s.replace; it clears the flag without
                // formatting again.
                isFormatting = false
            }
        }
    }

    override fun showKeyboard() {
        KeyboardUtil.showKeyboard(editText)
    }

    private fun showHint() {
        hintEditText?.typeface = Typeface.MONOSPACE
        hintEditText?.isEnabled = false
        // Builds the hint from the current formatted input and the pattern's hint, using empty
        // strings in place of nulls.
        hintEditText?.setText(textPatternFormatter?.calculateHint(formattedInput.orEmpty(), pattern?.hint.orEmpty()))
        editText?.setBackgroundColor(ColorReference.transparent)
        hintEditText?.visibility = View.VISIBLE
    }

    private fun hideHint() {
        hintEditText?.visibility = View.GONE
    }

    /**
     * Refreshes only the hint text; visibility is left alone, so while the field is unfocused the
     * hint stays hidden.
     */
    private fun updateHint() {
        hintEditText?.setText(textPatternFormatter?.calculateHint(formattedInput.orEmpty(), pattern?.hint.orEmpty()))
    }

    interface Listener {
        fun onTextChanged(sender: QuestionTextInputViewHolder, text: String)
    }
}
