/*
 * Rows for a country picker: countries, languages and info entries sharing one mutable selection
 * flag.
 */
package se.caldevio.android.kotlin.countrypicker.model

sealed class CountryPickerElement {
    enum class Type { LANGUAGE, COUNTRY }

    /**
     * Declared in the base class outside the constructors, so equals, hashCode and copy ignore it,
     * and a copy starts unselected.
     */
    var selected: Boolean = false

    data class AppCountry(
        val code: String,
        val name: String,
        val languageOptions: List<AppLanguage>,
    ) : CountryPickerElement()

    data class AppLanguage(
        val name: String,
        val code: String,
    ) : CountryPickerElement()

    data class Info(
        val title: String,
        val subtitle: String? = null
    ) : CountryPickerElement()
}
