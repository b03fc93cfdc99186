/*
 * Domain-side country list, each country carrying its selectable languages.
 */
package se.caldevio.android.kotlin.countrypicker.domain.model

data class AppCountryList(
    val appCountries: List<AppCountry>,
) {
    /**
     * A plain class rather than a data class, so two countries with equal fields are not equal and
     * there is no copy().
     */
    class AppCountry(
        val code: String,
        val name: String,
        val languageOptions: List<AppLanguage>,
    )

    data class AppLanguage(
        val name: String,
        val code: String,
    )
}
