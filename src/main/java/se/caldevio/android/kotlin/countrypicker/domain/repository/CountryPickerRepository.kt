/*
 * Contract for supplying the country list, delivered once as an RxJava Single.
 */
package se.caldevio.android.kotlin.countrypicker.domain.repository

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.countrypicker.domain.model.AppCountryList

interface CountryPickerRepository {
    fun getCountries(): Single<AppCountryList>
}
