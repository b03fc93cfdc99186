/*
 * Builds one Koin-managed OkHttpClient with cookie handling, interceptors and per-request headers,
 * then one Retrofit singleton that resolves that client and targets the server URL from
 * AppConfigManager. Retrofit parses with the shared Gson instance and returns RxJava3 types. The
 * provide functions create the meeting and country-picker API implementations from that Retrofit.
 */
@file:JvmName("NetworkModuleKt")

package se.caldevio.android.kotlin.common.network

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import se.caldevio.android.kotlin.api.RequestConfigImpl
import se.caldevio.android.kotlin.api.interceptor.CookieInterceptor
import se.caldevio.android.kotlin.api.interceptor.LogoutInterceptor
import se.caldevio.android.kotlin.api.interceptor.TimeoutInterceptor
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.countrypicker.datasource.api.CountryPickerAPI
import se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote.api.MeetingApi
import se.caldevio.android.kotlin.util.PersistentCookieStore

val networkModule = module {
    single<OkHttpClient> {
        // The lazy store is first read by the CookieManager below, so it is resolved from Koin
        // while the client is being built.
        val cookieStore: PersistentCookieStore
                by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<PersistentCookieStore>() }
        val okHttpClientBuilder = OkHttpClient.Builder()

        val cookieManager = CookieManager(cookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        // This replaces the process-wide default CookieHandler when the singleton is first
        // created. The manager accepts cookies only from the server that set them.
        CookieHandler.setDefault(cookieManager)
        // Application interceptors run in the order they are added, so these three see each
        // request before the header interceptor below does.
        okHttpClientBuilder
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(CookieInterceptor())
            .addInterceptor(LogoutInterceptor())
        // Adds the request-config headers to every request, skipping entries without a value
        okHttpClientBuilder.addInterceptor(
            object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val originalRequest = chain.request()
                    val requestBuilder =
                        originalRequest.newBuilder()
                            .method(originalRequest.method, originalRequest.body)
                    val requestConfig = RequestConfigImpl()
                    requestConfig
                        .get(requestConfig.shouldUseFullAppId(originalRequest.url.toString()))
                        .forEach { requestBuilder.addHeader(it.key, it.value ?: return@forEach) }
                    return chain.proceed(requestBuilder.build())
                }
            },
        )
        // OkHttp pings HTTP/2 and web socket connections every 10 seconds and fails the connection
        // if no pong comes back.
        okHttpClientBuilder.pingInterval(10, TimeUnit.SECONDS)
        okHttpClientBuilder.build()
    }

    single {
        val appConfigManager: AppConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            get<AppConfigManager>()
        }

        // The base URL is read only once, when this singleton is created. Retrofit rejects a base
        // URL whose path does not end in a slash.
        Retrofit.Builder()
            .baseUrl(appConfigManager.getServerUrl())
            .client(get())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonInstance.default))
            .build()
    }
}

fun provideMeetingApi(retrofit: Retrofit) : MeetingApi = retrofit.create(MeetingApi::class.java)

fun provideAppCountryApi(retrofit: Retrofit) : CountryPickerAPI = retrofit.create(CountryPickerAPI::class.java)
