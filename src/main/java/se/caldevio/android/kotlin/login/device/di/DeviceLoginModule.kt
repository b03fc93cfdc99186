/*
 * Koin modules that build the device registration chain: Retrofit creates the API, the API feeds
 * the data source, the data source feeds the repository, and four use cases and the view model
 * draw their constructor arguments from the container by type. A Retrofit instance must be bound
 * in some loaded module, or resolving the API fails.
 */
package se.caldevio.android.kotlin.login.device.di

import org.koin.core.module.Module
import org.koin.dsl.module

import retrofit2.Retrofit

import se.caldevio.android.kotlin.login.device.DeviceRegisterViewModel
import se.caldevio.android.kotlin.login.device.data.api.DeviceRegisterDataSource
import se.caldevio.android.kotlin.login.device.data.api.DeviceRegisterRepositoryImpl
import se.caldevio.android.kotlin.login.device.datasource.remote.DeviceRegisterDataSourceImpl
import se.caldevio.android.kotlin.login.device.datasource.remote.api.DeviceRegisterAPI
import se.caldevio.android.kotlin.login.device.domain.repository.DeviceRegisterRepository
import se.caldevio.android.kotlin.login.device.domain.usecase.GetDeviceRegisterFormUseCase
import se.caldevio.android.kotlin.login.device.domain.usecase.RegisterDeviceUseCase
import se.caldevio.android.kotlin.login.device.domain.usecase.RequestSmsCodeUseCase
import se.caldevio.android.kotlin.login.device.domain.usecase.VerifyTwoFactorUseCase

val deviceRegisterViewModelModule: Module = module {
    // factory builds a new view model on every request, unlike the singletons in
    // deviceRegisterModule.
    factory {
        DeviceRegisterViewModel(
            get(),
            get(),
            get(),
            get()
        )
    }
}

val deviceRegisterModule = module {
    single<DeviceRegisterAPI> { provideDeviceRegisterAPI(retrofit = get()) }

    single<DeviceRegisterDataSource> { DeviceRegisterDataSourceImpl(api = get()) }

    single<DeviceRegisterRepository> { DeviceRegisterRepositoryImpl(dataSource = get()) }

    // Each use case takes three constructor arguments, all resolved by type.
    single { GetDeviceRegisterFormUseCase(get(), get(), get()) }
    single { RequestSmsCodeUseCase(get(), get(), get()) }
    single { VerifyTwoFactorUseCase(get(), get(), get()) }
    single { RegisterDeviceUseCase(get(), get(), get()) }
}

/**
 * Retrofit builds a proxy that implements the interface from its annotations; the single binding
 * means this runs once.
 */
fun provideDeviceRegisterAPI(retrofit: Retrofit): DeviceRegisterAPI {
    return retrofit.create(DeviceRegisterAPI::class.java)
}
