/*
 * Common setup call that lets the adapter bind any row type.
 */
package se.caldevio.android.kotlin.countrypicker.ui.adapter

import se.caldevio.android.kotlin.countrypicker.model.CountryPickerElement

interface CountryPickerElementHolder {
    fun setup(element: CountryPickerElement)
}
