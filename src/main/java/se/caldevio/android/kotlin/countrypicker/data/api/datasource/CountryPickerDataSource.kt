/*
 * Declares how the full country list is fetched: as one asynchronous Rx result holding the raw API
 * entities.
 */
package se.caldevio.android.kotlin.countrypicker.data.api.datasource

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.countrypicker.data.api.model.AppCountryListEntity

/**
 * @suppress
 */
interface CountryPickerDataSource {
    fun getAllCountries(): Single<AppCountryListEntity>
}
