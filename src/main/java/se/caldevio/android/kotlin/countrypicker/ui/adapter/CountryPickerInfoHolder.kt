/*
 * Shows a non-clickable heading row with a title and an optional subtitle. Its create takes no
 * listener, unlike the other row types. Setup applies bold and regular fonts, fills in the text,
 * and marks the title as an accessibility heading.
 */
package se.caldevio.android.kotlin.countrypicker.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ItemAppPickerInfoBinding
import se.caldevio.android.kotlin.countrypicker.model.CountryPickerElement
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading

class CountryPickerInfoHolder private constructor(val binding: ItemAppPickerInfoBinding)
    : RecyclerView.ViewHolder(binding.root), CountryPickerElementHolder, KoinComponent {

    companion object {

        const val VIEW_TYPE = 3

        fun create(parent: ViewGroup): CountryPickerInfoHolder {
            val binding = ItemAppPickerInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CountryPickerInfoHolder(binding)
        }
    }

    private val appFont by inject<AppFont>()

    override fun setup(element: CountryPickerElement) {
        // A non-Info element leaves the row as it was.
        if (element !is CountryPickerElement.Info) {
            return
        }

        binding.appPickerInfoTitle.typeface = appFont.bold
        binding.appPickerInfoSubtitle.typeface = appFont.regular

        with(binding.appPickerInfoTitle) {
            text = element.title
            binding.appPickerInfoSubtitle.text = element.subtitle
            // A null subtitle hides the view. Setting visibility both ways matters because a
            // reused holder may have shown a subtitle before.
            binding.appPickerInfoSubtitle.isVisible = element.subtitle != null
            setCompatAccessibilityHeading(true)
        }
    }
}
