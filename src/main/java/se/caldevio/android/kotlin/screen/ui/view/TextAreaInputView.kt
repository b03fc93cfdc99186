/*
 * Binds a TextAreaInputPart model to a labelled multi-line EditText with a rounded, focus-aware
 * border and an error line below it. setup applies layout, input settings and text, then wires
 * focus, editor-action and text-change listeners that write isTouched and isDirty back into the
 * part and forward edits and actions to the screen listeners. Each text change reruns updateUI,
 * which redraws the error message and border colours from the part's error state. The view can be
 * set up again for a new part, because the earlier watcher is detached before the new text is set.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewTextAreaInputBinding
import se.caldevio.android.kotlin.common.utils.setCursorColor
import se.caldevio.android.kotlin.common.utils.setSanitisedImeOptions
import se.caldevio.android.kotlin.common.utils.workaroundOnKeyUpCrash
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.TextAreaInputPart
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.util.DpUtil

class TextAreaInputView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrSet: Int = 0) :
    LinearLayout(context, attrs, defStyleAttrSet), KoinComponent {

    private val appFont: AppFont by inject()
    // Holds the watcher added by the latest setup so that the next setup can detach it; the
    // isInitialized check is needed because reading an unassigned lateinit property throws.
    lateinit var textWatcher: TextWatcher

    private val binding: ViewTextAreaInputBinding =
        ViewTextAreaInputBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    // One drawable is reused across setup calls and restroked by updateStrokeColor, so border
    // colour changes appear without replacing the EditText background.
    private val shapeDrawable = GradientDrawable()
    // The order matches the colours in updateStrokeColor: index 0 applies while unfocused and
    // index 1 while focused, and ColorStateList picks the first state set that matches.
    private val states =
        arrayOf(
            intArrayOf(-android.R.attr.state_focused),
            intArrayOf(android.R.attr.state_focused),
        )

    fun setup(
        textAreaInputPart: TextAreaInputPart,
        inputListener: ScreenInputEvent,
        actionViewHolder: ScreenActionViewHolder?,
    ) {
        textAreaInputPart.bgColor?.let { setBackgroundColor(it.value) }

        applyMargins(textAreaInputPart.margins)

        val label = textAreaInputPart.label
        if (label != null) {
            binding.label.setXMLAttributedText(label)
            binding.label.visible()
        } else {
            binding.label.gone()
        }

        // A corner radius given in dp is converted to pixels; when it is null, the drawable keeps
        // whatever radius it already had.
        shapeDrawable.setShape(GradientDrawable.RECTANGLE)
        textAreaInputPart.borderCornerRadius?.let { r ->
            shapeDrawable.setCornerRadius(DpUtil.pxFromDp(context, r.toFloat()).toFloat())
        }
        updateStrokeColor(textAreaInputPart)
        binding.editText.background = shapeDrawable

        binding.editText.setCursorColor(ColorReference.primary)
        binding.editText.setRawInputType(textAreaInputPart.rawInputType)

        if (textAreaInputPart.inputType == InputPart.InputType.TEXT_PASSWORD) {
            binding.editText.transformationMethod = PasswordTransformationMethod()
        } else {
            binding.editText.transformationMethod = null
        }

        textAreaInputPart.returnKeyType

        binding.editText.setSanitisedImeOptions(textAreaInputPart.imeOptions)
        binding.editText.workaroundOnKeyUpCrash()
        binding.editText.minimumHeight = textAreaInputPart.minHeight
        // Sets a floor of lineCount lines; unless autoResize is on, setLines also fixes the
        // height, so with lineCount 3 the box stays at exactly 3 lines instead of growing.
        binding.editText.setMinLines(textAreaInputPart.lineCount)
        if (!textAreaInputPart.autoResize) {
            binding.editText.setLines(textAreaInputPart.lineCount)
        }

        // Detaching the old watcher before setText keeps the programmatic text from firing
        // onTextChanged, so the part is not marked dirty and no input event is sent for restored
        // text.
        if (::textWatcher.isInitialized) {
            binding.editText.removeTextChangedListener(textWatcher)
        }
        binding.editText.setText(textAreaInputPart.text)

        binding.editText.hint = textAreaInputPart.placeholder

        // Validating before the first updateUI makes the initial error message and border match
        // the starting text.
        textAreaInputPart.validate()
        updateUI(textAreaInputPart)
        // Leaving the field marks the part as touched; gaining focus changes nothing.
        binding.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                textAreaInputPart.isTouched = true
            }
        }
        // Returning false reports the action as unhandled, so the keyboard's default behaviour for
        // the IME action still runs after the screen action is sent.
        textAreaInputPart.returnKeyAction?.let { action ->
            binding.editText.setOnEditorActionListener { _, _, _ ->
                actionViewHolder?.actionListener?.onAction(ActionEvent(binding.editText, action))

                false
            }
        }

        // A watcher is only created when the part has an inputId; without one, the old watcher is
        // still removed but no listener reports edits.
        textAreaInputPart.inputId?.let { inputId ->
            textWatcher =
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                        // Nothing to do here
                    }

                    /**
                     * textWatcher callback that is called when the text has been changed; marks
                     * the part dirty, reports the new text and refreshes the UI
                     */
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                        // Each keystroke marks the part dirty, forwards the full current text
                        // under the part's inputId, and refreshes the error and border so they
                        // follow the latest validation state.
                        textAreaInputPart.isDirty = true
                        inputListener.inputEventListener?.onInputUpdate(
                            InputEvent(inputId, s.toString(), false)
                        )

                        updateUI(textAreaInputPart)
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Nothing to do here
                    }
                }

            binding.editText.addTextChangedListener(textWatcher)
        }

        binding.editText.apply {
            typeface = appFont.regular
            setLineSpacing(6f, 1f)
            setHintTextColor(ColorReference.inputPlaceholder)
            setTextColor(ColorReference.text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        binding.errorMessage.apply {
            typeface = appFont.regular
            setTextColor(ColorReference.alert)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
    }

    // Called from setup and on each text change; it reads the part's current state and does not
    // validate by itself.
    internal fun updateUI(textAreaInputPart: TextAreaInputPart) {
        updateError(textAreaInputPart)
        updateStrokeColor(textAreaInputPart)
    }

    private fun updateError(textAreaInputPart: TextAreaInputPart) {
        // The message shows only when the part is in error and also has error text; otherwise the
        // line is hidden.
        if (textAreaInputPart.isInErrorState && textAreaInputPart.error != null) {
            binding.errorMessage.text = textAreaInputPart.error
            binding.errorMessage.visible()
        } else {
            binding.errorMessage.gone()
        }
    }

    // In error, the border uses alert colours whatever the part's own colours are; otherwise the
    // part's inactive and active colours apply to the unfocused and focused states.
    private fun updateStrokeColor(textAreaInputPart: TextAreaInputPart) {
        val colors =
            intArrayOf(
                if (!textAreaInputPart.isInErrorState) textAreaInputPart.inactiveBorderColor.value
                else ColorReference.alertSecondaryPress,
                if (!textAreaInputPart.isInErrorState) textAreaInputPart.activeBorderColor.value
                else ColorReference.alert,
            )
        // The stroke is 2 dp wide, converted to pixels for this context.
        shapeDrawable.setStroke(DpUtil.pxFromDp(context, 2), ColorStateList(states, colors))
    }
}
