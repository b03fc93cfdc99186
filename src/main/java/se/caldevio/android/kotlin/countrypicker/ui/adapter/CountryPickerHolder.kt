/*
 * Shows one country row with a flag, the country name and a custom-drawn radio button. The
 * companion's create inflates the binding without attaching it to the parent, and RecyclerView
 * adds it later. The font is applied once per holder at construction. Setup then rebinds the tag,
 * click listener, text and checked state on every bind, so a reused holder never keeps an old
 * country. The row's tag holds the AppCountry, so the shared listener can read which country was
 * tapped.
 */
package se.caldevio.android.kotlin.countrypicker.ui.adapter

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ItemAppCountryBinding
import se.caldevio.android.kotlin.countrypicker.model.Country
import se.caldevio.android.kotlin.countrypicker.model.CountryPickerElement
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsRadioButton

class CountryPickerHolder private constructor(
    val binding: ItemAppCountryBinding,
    val listener: View.OnClickListener
) : RecyclerView.ViewHolder(binding.root), CountryPickerElementHolder, KoinComponent {

    companion object {
        const val VIEW_TYPE = 1

        fun create(parent: ViewGroup, countryCodePickerListener: View.OnClickListener): CountryPickerHolder {
            val binding = ItemAppCountryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CountryPickerHolder(binding, countryCodePickerListener)
        }
    }

    private val textViewCountry: TextView = binding.textViewCountry
    /**
     * Lazily resolved from Koin on first access, which happens in init.
     */
    private val appFont by inject<AppFont>()

    init {
        // Set in init rather than in setup, so it runs once per holder instead of once per bind.
        textViewCountry.typeface = appFont.regular
    }

    override fun setup(element: CountryPickerElement) {
        // An element of any other subtype returns early and leaves the row's previous content
        // unchanged.
        val appCountry = (element as? CountryPickerElement.AppCountry) ?: return

        itemView.tag = appCountry
        itemView.setOnClickListener(listener)
        textViewCountry.text = appCountry.name

        with(textViewCountry) {
            defineAccessibilityRoleAsRadioButton()
        }

        with(binding.radioButtonCountry) {
            // A transparent button drawable hides the platform radio mark. The checked or
            // unchecked look then comes only from the background set below.
            buttonDrawable = ColorDrawable(itemView.context.getColor(android.R.color.transparent))
            setBackgroundResource(
                if (element.selected) R.drawable.screen_input_radio_button_checked
                else R.drawable.screen_input_radio_button_unchecked
            )
            // Kept in step with the background so the checked state matches what is drawn.
            isChecked = element.selected
            contentDescription = appCountry.name
        }
        // The flag is looked up from the country code on every bind.
        binding.imageViewFlag.setImageResource(Country.getFlagResource(itemView.context, appCountry.code))
    }
}
