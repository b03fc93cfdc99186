/*
 * Builds a Koin module that wires the HTTP stack: an OkHttp client with cookie handling and
 * interceptors feeds a Retrofit instance, which creates HttpApi, which backs the repository. Each
 * use case is created per request with its response class, plus four dependencies resolved from
 * the graph.
 */
package se.caldevio.android.kotlin.http.di

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import se.caldevio.android.kotlin.api.RequestConfig
import se.caldevio.android.kotlin.api.RequestConfigImpl
import se.caldevio.android.kotlin.api.interceptor.CookieInterceptor
import se.caldevio.android.kotlin.api.interceptor.LogoutInterceptor
import se.caldevio.android.kotlin.api.interceptor.TimeoutInterceptor
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.http.data.HttpApi
import se.caldevio.android.kotlin.http.data.HttpRepositoryImpl
import se.caldevio.android.kotlin.http.domain.HttpDeleteUseCase
import se.caldevio.android.kotlin.http.domain.HttpGetUseCase
import se.caldevio.android.kotlin.http.domain.HttpMultipartUseCase
import se.caldevio.android.kotlin.http.domain.HttpPatchUseCase
import se.caldevio.android.kotlin.http.domain.HttpPostUseCase
import se.caldevio.android.kotlin.http.domain.HttpPutUseCase
import se.caldevio.android.kotlin.http.domain.HttpRepository
import se.caldevio.android.kotlin.util.PersistentCookieStore

class HttpModule {
    companion object {
        /**
         * Singletons are built on first resolution, so the cookie handler and server URL are read
         * then, not when the module loads.
         */
        private val httpModule: Module = module {
                val httpUseCaseQualifier = named("HttpUseCase")
                // The client and the Retrofit instance share one qualifier; Koin keys by type and
                // qualifier together, so both definitions coexist.
                single(qualifier = httpUseCaseQualifier) {
                    // Resolved on first access, which comes right away when the cookie manager
                    // below is created.
                    val cookieStore by lazy { get<PersistentCookieStore>() }
                    val client = OkHttpClient.Builder()
                    // Installs the persistent cookie store as the process-wide cookie handler
                    CookieHandler.setDefault(CookieManager(cookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER))
                    // OkHttp runs application interceptors in the order added, so timeout handling
                    // sees a request before the cookie and logout interceptors.
                    return@single client.addInterceptor(TimeoutInterceptor())
                            .addInterceptor(CookieInterceptor())
                            .addInterceptor(LogoutInterceptor())
                            .build()
                }

                // The qualified get below infers OkHttpClient from the client parameter and picks
                // up the singleton above.
                single(qualifier = httpUseCaseQualifier) {
                    val appConfig by lazy { get<AppConfigManager>() }
                    // The base URL is read once, so a later server change is not reflected in this
                    // singleton; absolute @Url values bypass it.
                    val retrofit = Retrofit.Builder()
                            .baseUrl(appConfig.getServerUrl())
                            .client(get(qualifier = httpUseCaseQualifier))
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(GsonInstance.default))
                            .build()
                    return@single retrofit
                }

                // Only one HttpApi implementation exists, so every repository call shares the same
                // client and cookies.
                single { provideHttpApi(get(qualifier = httpUseCaseQualifier)) }

                single<HttpRepository> { HttpRepositoryImpl(get()) }

                // A factory hands each use case its own RequestConfigImpl rather than a shared
                // instance.
                factory<RequestConfig> { RequestConfigImpl() }

                // The class arrives as a Koin parameter, for example get<HttpGetUseCase<Any>> {
                // parametersOf(Foo::class.java) }; the remaining arguments resolve by type.
                factory { (clazz: Class<Any>) -> HttpGetUseCase<Any>(clazz, get(), get(), get(), get()) }
                factory { (clazz: Class<Any>) -> HttpPostUseCase<Any>(clazz, get(), get(), get(), get()) }
                factory { (clazz: Class<Any>) -> HttpPutUseCase<Any>(clazz, get(), get(), get(), get()) }
                factory { (clazz: Class<Any>) -> HttpPatchUseCase<Any>(clazz, get(), get(), get(), get()) }
                factory { (clazz: Class<Any>) -> HttpDeleteUseCase<Any>(clazz, get(), get(), get(), get()) }
                factory { (clazz: Class<Any>) -> HttpMultipartUseCase<Any>(clazz, get(), get(), get(), get()) }
            }

        /**
         * Exposes the private module so startup code can load it.
         */
        val module get() = httpModule

        /**
         * Retrofit generates the HttpApi implementation from its annotations at this call.
         */
        private fun provideHttpApi(retrofit: Retrofit): HttpApi = retrofit.create(HttpApi::class.java)
    }
}
