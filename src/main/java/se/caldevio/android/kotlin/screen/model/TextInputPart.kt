/*
 * A screen element that describes one text field. It carries the field's styling, hint and label,
 * holds the entered text, and exposes its regex validators through ValidatablePart. update and
 * value read and write that text under the key inputId. rawInputType and imeAction turn the stored
 * settings into Android keyboard flags once, on first read. create builds a
 * ScreenTextInputViewHolder, and bind hands it this part along with the inherited input and action
 * listeners.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.extension.toCapType
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenTextInputViewHolder

data class TextInputPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val margins: Margins = defaultMargins,
    val placeholder: String? = null,
    var text: String? = null,
    val minHeight: Int = DEFAULT_MIN_HEIGHT,
    override val inputId: String? = null,
    val activeLineColor: DynamicColor = ScreenPart.defaultFallbackColor,
    val inactiveLineColor: DynamicColor = ScreenPart.defaultFallbackColor,
    val inputType: InputPart.InputType? = InputPart.InputType.defaultInputType,
    private val returnKeyType: InputPart.ImeAction? = InputPart.ImeAction.defaultImeAction,
    val androidHint: String? = null,
    val returnKeyAction: Action? = null,
    val label: XMLAttributedText? = null,
    val validators: List<InputValidator.RegExInputValidator>? = null,
    private val autocorrect: Boolean = DEFAULT_AUTOCORRECT,
    private val autocapitalizationType: String? = null,
    @Transient override var isValid: Boolean = true,
    @Transient override var isDirty: Boolean = false,
    @Transient override var isTouched: Boolean = false
) : ValidatablePart() {

    companion object {
        val defaultMargins = Margins(0, 0, 0, 0)
        const val DEFAULT_MIN_HEIGHT = 0
        const val DEFAULT_AUTOCORRECT = false
    }

    @Transient
    override val viewType: Int = 96

    /**
     * Null validators give an empty list, so callers can iterate without a null check.
     */
    override val inputValidators: List<InputValidator>
        get() = validators.orEmpty()

    @delegate:Transient
    val rawInputType: Int by lazy {
        val autocapitalize: Int = autocapitalizationType.toCapType()
        // Holds the correction flag, not a capitalization one: autocorrect on requests
        // AUTO_CORRECT, and off requests NO_SUGGESTIONS.
        val capitalize: Int = if (autocorrect) {
            android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
        } else {
            android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }
        // The bits are OR-ed, so the base class, the correction flag and the capitalization flag
        // all apply together, and because the value is lazy it stays fixed after the first read.
        InputPart.InputType.toAndroidInputType(inputType) or capitalize or autocapitalize
    }

    @delegate:Transient
    val imeAction: Int by lazy {
        InputPart.ImeAction.toAndroidImeAction(returnKeyType)
    }

    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        // A value that is not a String sets text to null, and any key other than inputId leaves
        // text unchanged; this part is returned in both cases.
        if(inputId == key) text = value as? String
        return this
    }

    override fun value(key: String): Any? {
        // A null inputId never matches a key, so in that case the result is always null.
        return if(key == this.inputId) this.text else null
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenTextInputViewHolder.create(parent)
    }

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        // Holder types other than ScreenTextInputViewHolder are ignored without error.
        if (viewHolder is ScreenTextInputViewHolder) {
            viewHolder.setup(
                this,
                this.inputEventListener,
                this.actionListener
            )
        }
    }
}
