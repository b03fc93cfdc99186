/*
 * Models one multi-line text entry element of a screen: it holds the display settings, the current
 * text keyed by inputId, and the validation rules. The caller writes and reads the text through
 * update and value, which act only when the key equals inputId. The Android keyboard flags are
 * derived lazily from the immutable settings. create builds the matching view holder, and bind
 * passes this part and its listeners to it.
 */
package se.caldevio.android.kotlin.screen.model

import android.text.InputType
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.extension.toCapType
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenTextAreaInputViewHolder

data class TextAreaInputPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val margins: Margins = defaultMargins,
    val placeholder: String? = null,
    var text: String? = null,
    val minHeight: Int = DEFAULT_MIN_HEIGHT,
    override val inputId: String? = null,
    val activeBorderColor: DynamicColor = ScreenPart.defaultFallbackColor,
    val inactiveBorderColor: DynamicColor = ScreenPart.defaultFallbackColor,
    val inputType: InputPart.InputType? = InputPart.InputType.defaultInputType,
    val returnKeyType: InputPart.ImeAction? = InputPart.ImeAction.defaultImeAction,
    val returnKeyAction: Action? = null,
    val lineCount: Int = DEFAULT_LINE_COUNT,
    val borderCornerRadius: Int? = null,
    val autoResize: Boolean = DEFAULT_AUTO_RESIZE,
    val label: XMLAttributedText? = null,
    val validators: List<InputValidator.RegExInputValidator>? = null,
    private val autocorrect: Boolean = DEFAULT_AUTOCORRECT,
    private val autocapitalizationType: String? = null,
    @Transient override var isValid: Boolean = true,
    @Transient override var isDirty: Boolean = false,
    @Transient override var isTouched: Boolean = false
) : ValidatablePart() {

    /**
     * Lazy and transient, so the flags are computed on first access and not serialized. The cached
     * value stays correct because every property it reads is a val.
     */
    @delegate:Transient
    val rawInputType by lazy {
        val capType = autocapitalizationType.toCapType()
        // Autocorrect on adds the auto-correct flag. Off adds no-suggestions instead, so exactly
        // one of the two flags is ever set.
        val autoCorrectType = if (autocorrect) {
            android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
        } else {
            android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }
        val central = InputPart.InputType.toAndroidInputType(inputType)
        // The multi-line flag is always ORed in, whatever inputType says, so the field keeps
        // accepting line breaks.
        return@lazy central or autoCorrectType or capType or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }

    @delegate:Transient
    val imeOptions by lazy { InputPart.ImeAction.toAndroidImeAction(returnKeyType) }

    /**
     * A non-String value, including null, clears text, because the safe cast yields null. A key
     * that differs from inputId leaves the part unchanged. Either way the same instance is
     * returned.
     */
    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart = apply {
        if (inputId == key) {
            text = (value as? String)
        }
    }

    override fun value(key: String): Any? {
        // key is non-null, so a part whose inputId is null never matches and always returns null.
        if (key == inputId) {
            return text
        }
        return null
    }

    override val viewType: Int
        get() = 97

    override fun create(parent: ViewGroup): ViewHolder {
        return ScreenTextAreaInputViewHolder.create(parent)
    }

    override fun bind(viewHolder: ViewHolder) {
        // The part's own listeners: inside the holder's apply these names were the holder's, still null.
        (viewHolder as? ScreenTextAreaInputViewHolder)?.setup(this, inputEventListener, actionListener)
    }

    override val inputValidators: List<InputValidator>
        get() = validators ?: emptyList()

    companion object {
        val defaultMargins = Margins(0, 0 ,0, 0)
        const val DEFAULT_MIN_HEIGHT = 0
        const val DEFAULT_LINE_COUNT = 1
        const val DEFAULT_AUTO_RESIZE = false
        const val DEFAULT_AUTOCORRECT = false
    }
}
