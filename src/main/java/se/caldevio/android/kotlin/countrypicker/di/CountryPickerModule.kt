/*
 * Sets up the Koin wiring for the country picker. The API built by provideAppCountryApi feeds the
 * data source, the data source feeds the repository, and the repository feeds the use case. These
 * four are singletons, resolved by type when first requested. The executors and the argument to
 * provideAppCountryApi must therefore come from another loaded module. The view model is a factory
 * and needs two parameters each time it is injected.
 */
package se.caldevio.android.kotlin.countrypicker.di

import org.koin.dsl.module
import se.caldevio.android.kotlin.common.network.provideAppCountryApi
import se.caldevio.android.kotlin.countrypicker.data.api.datasource.CountryPickerDataSource
import se.caldevio.android.kotlin.countrypicker.data.api.repository.CountryPickerRepositoryImpl
import se.caldevio.android.kotlin.countrypicker.datasource.api.CountryPickerAPI
import se.caldevio.android.kotlin.countrypicker.datasource.remote.CountryPickerDataSourceImpl
import se.caldevio.android.kotlin.countrypicker.domain.repository.CountryPickerRepository
import se.caldevio.android.kotlin.countrypicker.domain.usecase.GetCountriesUseCase
import se.caldevio.android.kotlin.countrypicker.ui.CountryPickerViewModel
import se.caldevio.android.kotlin.countrypicker.ui.CountryPickerViewModel.HeaderInfo

/**
 * @suppress
 */
val countryPickerModule = module {
    single<GetCountriesUseCase> {
        GetCountriesUseCase(
            repository = get(),
            threadExecutor = get(),
            postExecutionThread = get()
        )
    }

    single<CountryPickerRepository> {
        CountryPickerRepositoryImpl(get())
    }

    single<CountryPickerDataSource> {
        CountryPickerDataSourceImpl(get())
    }

    single<CountryPickerAPI> {
        // get() resolves the argument provideAppCountryApi takes from the Koin graph, by type.
        provideAppCountryApi(get())
    }

}

val countryPickerViewModelModule = module {
    // Callers must pass showHeader and headerInfo as parameters, in this order, because they are
    // destructured by position. Each request creates a new view model, and its other three
    // constructor arguments are resolved by type.
    factory { (
                  showHeader: Boolean,
                  headerInfo: HeaderInfo
              ) ->
        CountryPickerViewModel(
            showHeader, headerInfo, get(), get(), get()
        )
    }
}
