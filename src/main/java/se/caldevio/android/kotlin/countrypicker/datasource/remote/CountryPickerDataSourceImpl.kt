/*
 * Remote data source that forwards straight to the Retrofit API, with no caching or transformation
 * of the response.
 */
package se.caldevio.android.kotlin.countrypicker.datasource.remote

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.countrypicker.data.api.datasource.CountryPickerDataSource
import se.caldevio.android.kotlin.countrypicker.data.api.model.AppCountryListEntity
import se.caldevio.android.kotlin.countrypicker.datasource.api.CountryPickerAPI

/**
 * @suppress
 */
class CountryPickerDataSourceImpl(
    val api: CountryPickerAPI
): CountryPickerDataSource  {

    /**
     * Returns the API's Single unchanged, so threading and error handling are left to the
     * repository and use case.
     */
    override fun getAllCountries(): Single<AppCountryListEntity> = api.getAppCountries()
}
