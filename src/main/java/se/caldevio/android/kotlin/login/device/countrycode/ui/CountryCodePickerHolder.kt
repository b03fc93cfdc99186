/*
 * Shows one country code as a clickable list row. create inflates the row layout without attaching
 * it to the parent. init sets the fonts once, and setup runs on each bind. setup stores the
 * CountryCode in the row's tag, so the one shared listener can tell which entry was tapped.
 */
package se.caldevio.android.kotlin.login.device.countrycode.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ItemCodePickerBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsButton
import se.caldevio.android.kotlin.login.device.countrycode.model.CountryCode

class CountryCodePickerHolder private constructor(
  val binding: ItemCodePickerBinding,
  val listener: View.OnClickListener
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

  private val textViewCode: TextView = binding.textViewCode
  private val textViewName: TextView = binding.textViewName

  /**
   * Resolved through Koin on first read in init, so AppFont must be registered before a holder is
   * created.
   */
  private val appFont: AppFont by inject()

  init {
    binding.textViewCode.typeface = appFont.regular
    binding.textViewName.typeface = appFont.semiBold
  }

  fun setup(countryCode: CountryCode) {
    itemView.tag = countryCode
    itemView.setOnClickListener(listener)
    itemView.defineAccessibilityRoleAsButton()

    // A code of 46 is shown as +46.
    textViewCode.text = "+${countryCode.code}"
    textViewName.text = countryCode.country
  }

  companion object {
    fun create(parent: ViewGroup, countryCodePickerListener: View.OnClickListener) =
      CountryCodePickerHolder(
        binding = ItemCodePickerBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        listener = countryCodePickerListener
      )
  }
}
