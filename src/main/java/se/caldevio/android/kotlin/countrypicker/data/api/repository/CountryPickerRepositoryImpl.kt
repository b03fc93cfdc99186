/*
 * Adapts the data source to the domain repository by converting each emitted entity list into
 * domain models.
 */
package se.caldevio.android.kotlin.countrypicker.data.api.repository

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.countrypicker.data.api.datasource.CountryPickerDataSource
import se.caldevio.android.kotlin.countrypicker.domain.model.AppCountryList
import se.caldevio.android.kotlin.countrypicker.domain.repository.CountryPickerRepository

/**
 * @suppress
 */
internal class CountryPickerRepositoryImpl(
    private val dataSource: CountryPickerDataSource
) : CountryPickerRepository {
    /**
     * The mapping runs only when the source succeeds. An error from the data source, or one thrown
     * while mapping, reaches subscribers as an error.
     */
    override fun getCountries(): Single<AppCountryList> =
        dataSource.getAllCountries().map { it.mapToDomain() }
}
