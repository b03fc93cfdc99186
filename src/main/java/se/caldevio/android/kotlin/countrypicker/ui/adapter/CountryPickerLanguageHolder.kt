/*
 * Shows one language row with a name and a custom-drawn radio button, like the country row but
 * without a flag. The companion's create inflates the binding unattached. Setup stores the
 * AppLanguage in the row tag, so the shared listener can tell which language was tapped. It also
 * attaches that listener and rebinds the text and checked state. Unlike the country row, the font
 * is applied on each bind rather than once in init.
 */
package se.caldevio.android.kotlin.countrypicker.ui.adapter

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ItemAppLanguageBinding
import se.caldevio.android.kotlin.countrypicker.model.CountryPickerElement
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsRadioButton

class CountryPickerLanguageHolder private constructor(
    val binding: ItemAppLanguageBinding,
    val listener: View.OnClickListener
) : RecyclerView.ViewHolder(binding.root), CountryPickerElementHolder, KoinComponent {

    companion object {
        const val VIEW_TYPE = 2

        fun create(parent: ViewGroup, countryCodePickerListener: View.OnClickListener): CountryPickerLanguageHolder {
            val binding = ItemAppLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CountryPickerLanguageHolder(binding, countryCodePickerListener)
        }
    }

    private val appFont by inject<AppFont>()

    override fun setup(element: CountryPickerElement) {
        // An element of another subtype returns early and leaves the previous content in place.
        val appLanguage = (element as? CountryPickerElement.AppLanguage) ?: return

        itemView.tag = appLanguage
        itemView.setOnClickListener(listener)

        binding.textViewLanguage.typeface = appFont.regular
        binding.textViewLanguage.text = appLanguage.name

        with(binding.textViewLanguage) {
            defineAccessibilityRoleAsRadioButton()
        }

        // This layout also names its radio button radioButtonCountry.
        with(binding.radioButtonCountry) {
            // The transparent drawable hides the platform radio mark, so only the background
            // resource shows the state.
            buttonDrawable = ColorDrawable(itemView.context.getColor(android.R.color.transparent))
            setBackgroundResource(
                if (element.selected) R.drawable.screen_input_radio_button_checked
                else R.drawable.screen_input_radio_button_unchecked
            )
            // Kept in step with the background so the checked state matches the drawn state.
            isChecked = element.selected
            contentDescription = appLanguage.name
        }
    }
}
