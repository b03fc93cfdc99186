/*
 * Renders a phone-number input row made of a tappable country-code box, a TextInputView for the
 * number, an optional label, an error message and a bottom line whose color follows the part's
 * error state. setup stores the listeners, applies margins and label, configures the country-code
 * box, and then sets up the number field with a validation callback. That callback shows or hides
 * the error text and recolors the bottom line. Because both setupCountryCode and the callback call
 * updateBottomLineColor, the line matches part.isInErrorState at bind time and after each
 * validation result.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ViewHolderScreenPhoneInputBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.PhoneInputPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.TextInputView

/**
 * ViewHolder class responsible for holding and rendering phone number views.
 */
class PhoneInputPartViewHolder(
    val binding: ViewHolderScreenPhoneInputBinding
) : RecyclerView.ViewHolder(binding.root), ScreenInputEvent, ScreenActionViewHolder, KoinComponent {

    /**
     * Kept on the holder because the number field receives this holder as both its input-event and
     * its action source.
     */
    override var inputEventListener: ScreenInputEvent.Listener? = null
    override var actionListener: ScreenActionViewHolder.Listener? = null

    /**
     * Resolved from Koin lazily, on first access, which happens in setupCountryCode before the
     * error-message styling reads it.
     */
    private val appFont by inject<AppFont>()

    /**
     * Initial method that sets up everything this ViewHolder will handle.
     * @param part the [PhoneInputPart] this ViewHolder will be rendering
     * @param inputEventListener listener for input events
     * @param actionListener listener for actions
     */
    fun setup(part: PhoneInputPart, inputEventListener: ScreenInputEvent.Listener?, actionListener: ScreenActionViewHolder.Listener?) {
        this.inputEventListener = inputEventListener
        this.actionListener = actionListener
        itemView.applyMargins(part.margins)
        // Hidden first so a recycled holder does not keep the previous part's label; it is shown
        // again only when the new part has one.
        binding.label.gone()
        part.label?.let {
            binding.label.setXMLAttributedText(it)
            binding.label.visible()
        }
        setupCountryCode(part, inputEventListener)
        // The callback reads part when it fires, so the message shows only if the part is in error
        // state and has non-null error text. An error state with no text hides the message, yet
        // the line still turns to the alert color.
        binding.phoneNumber.setup(part, this, this, object : TextInputView.Listener {
            override fun onValidationResult() {
                if (part.isInErrorState && part.error != null) {
                    binding.phoneErrorMessage.text = part.error
                    binding.phoneErrorMessage.visible()
                } else {
                    binding.phoneErrorMessage.gone()
                }
                updateBottomLineColor(part)
            }
        })
        // Styling is applied again on every bind, after the field is set up.
        binding.phoneErrorMessage.typeface = appFont.regular
        binding.phoneErrorMessage.setTextColor(ColorReference.alert)
        binding.phoneErrorMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    }

    private fun setupCountryCode(part: PhoneInputPart, inputEventListener: ScreenInputEvent.Listener?) {
        // The picker request carries inputId plus "_country", so inputId "phone" sends
        // "phone_country". Rebinding replaces this click listener with one capturing the new part.
        binding.countryCode.setOnClickListener {
            inputEventListener?.requestAction(
                ScreenInputEvent.InputAction.OpenCountryPicker(part.inputId + "_country"),
            )
        }
        // With a null bgColor the box keeps whatever background it already had.
        part.bgColor?.let {
            binding.countryCode.setBackgroundColor(it.value)
        }

        // A country code of 46 shows "+46" in the text color; with no code the box shows "+00" in
        // the placeholder color.
        part.countryCode?.let {
            binding.text.text = "+$it"
            binding.text.setTextColor(ColorReference.text)
        } ?: run {
            binding.text.text = "+00"
            binding.text.setTextColor(ColorReference.inputPlaceholder)
        }
        binding.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        binding.text.typeface = appFont.regular
        updateBottomLineColor(part)
    }

    /**
     * Uses the secondary alert color in error state and otherwise part.inactiveLineColor; no other
     * color is chosen here.
     */
    internal fun updateBottomLineColor(part: PhoneInputPart) {
        binding.bottomLine.setBackgroundColor(
            if (part.isInErrorState) ColorReference.alertSecondaryPress else part.inactiveLineColor.value,
        )
    }

    companion object {
        const val OPEN_CONTRY_CODE_PICKER = 112

        fun create(
            parent: ViewGroup,
        ): PhoneInputPartViewHolder {
            // Inflated unattached, so RecyclerView can attach the row itself.
            val binding = ViewHolderScreenPhoneInputBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return PhoneInputPartViewHolder(binding)
        }
    }
}
