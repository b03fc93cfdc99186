/*
 * Models a rating input on a screen. The chosen item's id is written through update and read back
 * through value, and both are keyed by inputId. create and bind hand the part to
 * ScreenRatingInputViewHolder together with the inherited input and action listeners. Validation
 * uses the optional regex validators.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenRatingInputViewHolder

data class RatingInputPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val margins: Margins = defaultMargins,
    override val inputId: String? = null,
    var selectedItemId: String? = null,
    val readOnly: Boolean = DEFAULT_READ_ONLY,
    val items: List<Item> = emptyList(),
    val isExclusive: Boolean = DEFAULT_IS_EXCLUSIVE,
    val validators: List<InputValidator.RegExInputValidator>? = null,
    @Transient override var isValid: Boolean = true,
    @Transient override var isDirty: Boolean = false,
    @Transient override var isTouched: Boolean = false
) : ValidatablePart() {

    @Transient
    override val viewType: Int = 98

    /**
     * A null validators list is treated as having no validators, so callers get an empty list
     * instead of null.
     */
    override val inputValidators: List<InputValidator>
        get() = validators ?: emptyList()

    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        if (inputId == key) {
            // A value that is not a String, including null, clears the selection, because the safe
            // cast yields null.
            selectedItemId = value as? String
        }
        return this
    }

    override fun value(key: String): Any? {
        return when (key) {
            // When inputId is null, no String key can match it, so every lookup falls through to
            // null.
            inputId -> selectedItemId
            else -> null
        }
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenRatingInputViewHolder.create(parent)
    }

    /**
     * The safe cast makes binding do nothing for a view holder of any other type.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenRatingInputViewHolder)?.setup(this, inputEventListener, actionListener)
    }

    companion object {
        const val DEFAULT_IS_EXCLUSIVE = false
        const val DEFAULT_READ_ONLY = false
        val defaultMargins = Margins(0, 0, 0, 0)
    }

    /**
     * One selectable rating option with separate idle and active images. Its itemId is the value
     * that update stores as the selection.
     */
    data class Item(
        val itemId: String,
        val idleImage: RemoteImage,
        val activeImage: RemoteImage,
        val size: Size,
        val action: Action?,
        val margins: Margins
    )
}
