/*
 * A composite input widget stacks a label, a single-line edit text, a bottom line, an error
 * message and an optional password toggle, and configures them from a text-input or phone-input
 * model. Both setup overloads turn their model into CommonProperties and pass it to
 * setupCommonProperties, which sets the initial text and installs focus, editor-action and text
 * listeners. Those listeners update the model's touched and dirty flags, forward typed text to the
 * screen's input listener and recolor the widget through updateUI. The textWatcher field survives
 * between setups so a rebound view can detach its old watcher. When a Listener is supplied, error
 * display is handed to it instead of the error label.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewTextInputBinding
import se.caldevio.android.kotlin.common.utils.setCursorColor
import se.caldevio.android.kotlin.common.utils.setSanitisedImeOptions
import se.caldevio.android.kotlin.common.utils.workaroundOnKeyUpCrash
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.PhoneInputPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.TextInputPart
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.util.Language

/**
 * The child views are inflated directly into this vertical LinearLayout, and the font, language
 * strings and toggle drawable are injected lazily through Koin.
 */
class TextInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrSet: Int = 0) : LinearLayout(context, attrs, defStyleAttrSet), KoinComponent {

    /**
     * The fields that both input models share are gathered here, so the common setup and color
     * code works the same for text and phone inputs. A null bgColor or returnKeyType leaves that
     * attribute untouched.
     */
    internal data class CommonProperties(
        val inputId: String,
        val bgColor: Int?,
        val returnKeyType: Int?,
        val returnKeyAction: Action?,
        val placeholder: String?,
        val value: String?,
        val inactiveLineColor: Int,
        val activeLineColor: Int
    )

    /**
     * When set, updateError calls onValidationResult instead of showing the built-in error label,
     * so the owner renders the error itself.
     */
    interface Listener {
        fun onValidationResult()
    }

    private val appFont: AppFont by inject()
    private val language: Language by inject()
    private val dynamicDrawable: DynamicDrawable by inject()
    private val binding: ViewTextInputBinding = ViewTextInputBinding.inflate(LayoutInflater.from(context), this)
    private var listener: Listener? = null
    /**
     * This is assigned by setupCommonProperties and checked with isInitialized there, so only the
     * watcher from the latest setup stays attached.
     */
    lateinit var textWatcher: TextWatcher

    init {
        orientation = VERTICAL
    }

    fun setup(
        textInput: TextInputPart,
        inputListener: ScreenInputEvent? = null,
        actionViewHolder: ScreenActionViewHolder? = null
    ) {
        // Clearing the listener makes a view first bound as a phone input show its own error label
        // again.
        this.listener = null
        val commonProperties = CommonProperties(
            inputId = textInput.inputId!!,
            bgColor = textInput.bgColor?.value,
            returnKeyType = textInput.imeAction,
            returnKeyAction = textInput.returnKeyAction,
            placeholder = textInput.placeholder,
            value = textInput.text,
            inactiveLineColor = textInput.inactiveLineColor.value,
            activeLineColor = textInput.activeLineColor.value
        )
        applyMargins(textInput.margins)
        // The label is shown only when the model has one, and is hidden otherwise so text left
        // over from an earlier binding does not stay visible.
        textInput.label?.let {
            binding.label.apply {
                setXMLAttributedText(it)
                visible()
            }
        } ?: binding.label.gone()
        setupCommonProperties(
            commonProperties = commonProperties,
            inputListener = inputListener,
            actionViewHolder = actionViewHolder,
            validatablePart = textInput
        )
        // setRawInputType changes the keyboard type without replacing the edit text's key
        // listener.
        binding.editText.setRawInputType(textInput.rawInputType)
        when (textInput.inputType) {
            InputPart.InputType.TEXT_PASSWORD -> binding.passwordToggle.apply {
                visible()
                contentDescription = language.getString("accessibility_label_password_toggle_visibility")
                // A transparent button drawable hides the default checkbox mark, so only the
                // dynamic toggle background is visible.
                setButtonDrawable(ColorDrawable(context.getColor(android.R.color.transparent)))
                background = dynamicDrawable.passwordToggle()
                setOnCheckedChangeListener { button, isChecked ->
                    button.isChecked = isChecked
                    updatePasswordToggle(textInput, commonProperties)
                    // The cursor is moved back to the end of the text after switching between
                    // masked and plain text.
                    binding.editText.setSelection(binding.editText.length())
                }
                // This applies the initial masking before any tap. The toggle starts from its
                // current checked state, and unchecked means the text is masked.
                updatePasswordToggle(textInput, commonProperties)
            }
            else -> {
                binding.passwordToggle.gone()
                // The transformation is cleared so password masking from an earlier binding of
                // this view does not linger.
                binding.editText.transformationMethod = null
            }
        }
    }

    private fun updatePasswordToggle(textInput: TextInputPart, commonProperties: CommonProperties) {
        if (textInput.inputType != InputPart.InputType.TEXT_PASSWORD) {
            return
        }
        // When the toggle is checked the text is shown plainly; when it is unchecked,
        // PasswordTransformationMethod masks it.
        binding.editText.transformationMethod = if(binding.passwordToggle.isChecked) null else PasswordTransformationMethod()
        updatePasswordToggleColor(textInput, commonProperties)
    }

    /**
     * This uses the same color table as the bottom line: alert when focused with an error, the
     * active color when focused, alertSecondaryPress when unfocused with an error, and the
     * inactive color otherwise.
     */
    private fun updatePasswordToggleColor(textInput: TextInputPart, commonProperties: CommonProperties) {
        binding.passwordToggle.backgroundTintList = ColorStateList.valueOf(
            if (binding.editText.hasFocus()) {
                if(textInput.isInErrorState) ColorReference.alert else commonProperties.activeLineColor
            } else {
                if(textInput.isInErrorState) ColorReference.alertSecondaryPress else commonProperties.inactiveLineColor
            }
        )
    }

    fun setup(
        phoneInput: PhoneInputPart,
        inputListener: ScreenInputEvent? = null,
        actionViewHolder: ScreenActionViewHolder? = null,
        listener: Listener
    ) {
        // The listener must be set before setupCommonProperties, because the updateUI call inside
        // it already routes errors through updateError.
        this.listener = listener
        val commonProperties = CommonProperties(
            inputId = phoneInput.inputId + "_phone",
            bgColor = phoneInput.bgColor?.value,
            returnKeyType = phoneInput.imeAction,
            returnKeyAction = phoneInput.returnKeyAction,
            placeholder = phoneInput.placeholder,
            value = phoneInput.phoneNumber,
            inactiveLineColor = phoneInput.inactiveLineColor.value,
            activeLineColor = phoneInput.activeLineColor.value
        )
        setupCommonProperties(
            commonProperties = commonProperties,
            inputListener = inputListener,
            actionViewHolder = actionViewHolder,
            validatablePart = phoneInput,
            showErrorMessage = false
        )
        binding.editText.setRawInputType(InputType.TYPE_CLASS_PHONE)
    }

    private fun setupCommonProperties(
        commonProperties: CommonProperties,
        inputListener: ScreenInputEvent?,
        actionViewHolder: ScreenActionViewHolder?,
        validatablePart: ValidatablePart,
        showErrorMessage: Boolean = true
    ) {
        // This is null for phone models, so the password toggle is recolored only for text inputs.
        val textInputPart = validatablePart as? TextInputPart

        commonProperties.bgColor?.let { setBackgroundColor(it) }

        binding.editText.apply {
            setCursorColor(ColorReference.primary)
            commonProperties.returnKeyType?.let {
                setSanitisedImeOptions(it)
                workaroundOnKeyUpCrash()
            }
        }

        // The old watcher is removed before setText, and the new one is added only after it. This
        // way the programmatic initial value neither marks the part dirty nor sends an InputEvent.
        if(::textWatcher.isInitialized) {
            binding.editText.removeTextChangedListener(textWatcher)
        }
        binding.editText.hint = commonProperties.placeholder
        binding.editText.setText(commonProperties.value)
        binding.editText.setSingleLine()

        // The part is validated once against its initial value, so updateUI can show the correct
        // state straight away.
        validatablePart.validate()
        updateUI(
            validatablePart = validatablePart,
            commonProperties = commonProperties
        )

        // With no action holder or action listener, pressing the return key dispatches nothing but
        // still performs the keyboard's default behaviour.
        commonProperties.returnKeyAction?.let { action ->
            binding.editText.setOnEditorActionListener { _, _, _ ->
                actionViewHolder?.actionListener?.onAction(
                    ActionEvent(binding.editText, action)
                )
                // we want the keyboard to do whatever it is configured to do
                false
            }
        }
        // This sets the line color for the current focus before any focus change happens.
        updateBottomLineColor(binding.editText.hasFocus(), validatablePart, commonProperties)
        // Gaining focus only recolors the widget; losing focus also marks the part touched and
        // refreshes its error.
        binding.editText.setOnFocusChangeListener { _, hasFocus ->
            // mark as touched and show the error once focus is lost
            if (!hasFocus) {
                validatablePart.isTouched = true
                updateError(validatablePart)
            }

            updateBottomLineColor(hasFocus, validatablePart, commonProperties)
            textInputPart?.let { updatePasswordToggleColor(it, commonProperties) }
        }
        val inputId = commonProperties.inputId
        textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each edit marks the part dirty, reports the full current text under the captured
            // inputId and refreshes the error, line and toggle colors.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validatablePart.isDirty = true
                inputListener?.inputEventListener?.onInputUpdate(
                    InputEvent(inputId, s.toString(), false)
                )
                updateUI(
                    validatablePart = validatablePart,
                    commonProperties = commonProperties
                )
            }
        }
        binding.editText.addTextChangedListener(textWatcher)
        binding.editText.typeface = appFont.regular
        // This adds 6 pixels of extra spacing between lines and keeps the line-height multiplier
        // at 1.
        binding.editText.setLineSpacing(6.toFloat(), 1.toFloat())
        binding.editText.setHintTextColor(ColorReference.inputPlaceholder)
        binding.editText.setTextColor(ColorReference.text)
        // Sizes are given in sp, so they scale with the user's font size setting.
        binding.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)

        if (showErrorMessage) {
            binding.errorMessage.typeface = appFont.regular
            binding.errorMessage.setTextColor(ColorReference.alert)
            binding.errorMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
    }

    internal fun updateUI(validatablePart: ValidatablePart, commonProperties: CommonProperties) {
        updateError(validatablePart)
        // Called on this container, hasFocus() is true when the edit text inside it holds focus.
        updateBottomLineColor(hasFocus(), validatablePart, commonProperties)
        val textInputPart = validatablePart as? TextInputPart
        textInputPart?.let { updatePasswordToggleColor(it, commonProperties) }
    }

    /**
     * With a listener present, the label is left untouched. Otherwise the label is shown only when
     * the part is in an error state and has a non-null error; an error state with a null error
     * hides it.
     */
    private fun updateError(validatablePart: ValidatablePart) {
        listener?.run {
            onValidationResult()
        } ?: if (validatablePart.isInErrorState && validatablePart.error != null) {
            binding.errorMessage.text = validatablePart.error
            binding.errorMessage.visible()
        } else {
            binding.errorMessage.gone()
        }
    }

    /**
     * The line is colored alert when focused with an error, the active color when focused,
     * alertSecondaryPress when unfocused with an error, and the inactive color otherwise.
     */
    private fun updateBottomLineColor(hasFocus: Boolean, validatablePart: ValidatablePart, commonProperties: CommonProperties) {
        binding.bottomLine.setBackgroundColor(
            if (hasFocus) {
                if(validatablePart.isInErrorState) ColorReference.alert else commonProperties.activeLineColor
            } else {
                if(validatablePart.isInErrorState) ColorReference.alertSecondaryPress else commonProperties.inactiveLineColor
            }
        )
    }
}
