/*
 * A screen part that collects a phone number as two sub-inputs, a country code and a number, under
 * one inputId. Each sub-input has its own key, built by appending a suffix to inputId. update
 * stores incoming text in the matching field. value hands back both fields together only for the
 * bare inputId. Any of the three keys triggers validation of the whole part through the
 * superclass.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.screen.model.validation.ValidationResult
import se.caldevio.android.kotlin.screen.ui.viewholder.PhoneInputPartViewHolder

/**
 * Represents a phone input part in the screen
 *
 **/
class PhoneInputPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultFallbackColor,
    val margins: Margins = defaultMargins,
    val placeholder: String? = null,
    override val inputId: String? = null,
    val activeLineColor: DynamicColor = defaultFallbackColor,
    val inactiveLineColor: DynamicColor = defaultFallbackColor,
    private val returnKeyType: InputPart.ImeAction? = null,
    val returnKeyAction: Action? = null,
    val label: XMLAttributedText? = null,
    var countryCode: String? = null,
    var phoneNumber: String? = null,
    val validators: List<InputValidator.RegExInputValidator>? = null,
    @Transient override var isValid: Boolean = true,
    @Transient override var isDirty: Boolean = false,
    @Transient override var isTouched: Boolean = false
) : ValidatablePart() {

    companion object {
        val defaultMargins = Margins(4, 4, 20, 20)
    }

    @Transient
    override val viewType: Int = 214

    /**
     * Computed on first read from returnKeyType. The delegate itself is marked transient so the
     * cached lazy holder is not serialized.
     */
    @delegate:Transient
    val imeAction: Int by lazy {
        InputPart.ImeAction.toAndroidImeAction(returnKeyType)
    }

    override val inputValidators: List<InputValidator>
        get() = validators ?: listOf()

    /**
     * With inputId "mobile" this yields "mobile_country". If inputId is null the string template
     * yields "null_country".
     */
    val countryId: String
        get() = "${inputId}_country"
    private val phoneId: String
        get() = "${inputId}_phone"

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return PhoneInputPartViewHolder.create(parent)
    }

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as PhoneInputPartViewHolder).setup(this, inputEventListener, actionListener)
    }

    /**
     * Answers true for either sub-field key or the whole-part key, so edits to one field mark the
     * whole part for re-checking.
     */
    override fun needsValidation(key: String): Boolean {
        return countryId == key || phoneId == key || inputId == key
    }

    /**
     * The parameter shadows the inputId property, hence this.inputId below. A match on any of the
     * three keys validates under the part's own id with a null value, so the combined result is
     * checked. Unrelated keys always come back Valid.
     */
    override fun validate(inputId: String?, value: Any?, isSubmit: Boolean): ValidationResult {
        if (countryId == inputId || phoneId == inputId || this.inputId == inputId) {
            return super.validate(this.inputId, null, isSubmit)
        }

        return ValidationResult.Valid
    }

    /**
     * The part is mutated in place and returned as-is. A value that is not a String is stored as
     * null because of as?, and unknown keys change nothing.
     */
    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        if (countryId == key) {
            countryCode = value as? String
        } else if (phoneId == key) {
            phoneNumber = value as? String
        }
        return this
    }

    /**
     * Returns the country code and phone number together when the key is the input id
     */
    override fun value(key: String): Any? {
        // The sub-field keys return null here; only inputId gets the combined result.
        return if (key == inputId) InputResult(countryCode, phoneNumber) else null
    }

    class InputResult(val countryCode: String?, val phoneNumber: String?) {
        /**
         * Joins the two parts with no separator, so "+46" and "701234567" give "+46701234567".
         */
        override fun toString(): String = "${countryCode}${phoneNumber}"
    }
}
