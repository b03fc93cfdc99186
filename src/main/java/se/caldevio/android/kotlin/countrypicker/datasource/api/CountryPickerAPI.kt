/*
 * Retrofit service for the HTTP GET that returns the app country list, decoded into
 * AppCountryListEntity.
 */
package se.caldevio.android.kotlin.countrypicker.datasource.api

import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import se.caldevio.android.kotlin.countrypicker.data.api.model.AppCountryListEntity

/**
 * @suppress
 */
interface CountryPickerAPI {

    /**
     * The path is relative, so it resolves against the Retrofit base URL.
     */
    @GET("api/view/appcountries")
    fun getAppCountries(): Single<AppCountryListEntity>
}
