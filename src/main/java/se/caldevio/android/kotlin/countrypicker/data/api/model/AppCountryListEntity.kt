/*
 * Holds the raw country and language payload and converts it into the domain AppCountryList. The
 * top-level mapToDomain maps each country, and each country maps its own languages, so list order
 * is kept at both levels.
 */
package se.caldevio.android.kotlin.countrypicker.data.api.model

import se.caldevio.android.kotlin.countrypicker.domain.model.AppCountryList

/**
 * @suppress
 */
data class AppCountryListEntity(
    val appCountries: List<AppCountryEntity>
) {
    class AppCountryEntity(
        val countryCode: String,
        private val countryName: String,
        private val languageOptions: List<AppLanguageEntity>
    ) {
        /**
         * countryName and languageOptions are private, so this mapping is the only way their
         * values leave the entity.
         */
        fun mapToDomain() = AppCountryList.AppCountry(
            code = countryCode,
            name = countryName,
            languageOptions = languageOptions.map { appLanguageEntity ->
                appLanguageEntity.mapToDomain()
            }
        )
    }

    data class AppLanguageEntity(
        val languageName: String,
        val languageCode: String
    ) {
        fun mapToDomain() = AppCountryList.AppLanguage(
            name = languageName,
            code = languageCode
        )
    }

    /**
     * An empty appCountries list maps to an empty domain list, not an error.
     */
    fun mapToDomain() = AppCountryList(
        appCountries = appCountries.map { appCountryEntity ->
            appCountryEntity.mapToDomain()
        }
    )
}
