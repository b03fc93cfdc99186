/*
 * Wraps one Retrofit interface in a process-wide singleton that runs GET, POST, PATCH, PUT and
 * DELETE calls, form posts, file uploads and downloads, and hands results to success and error
 * callbacks. Construction installs a default cookie handler, builds an OkHttp client with three
 * interceptors, and creates the Retrofit API and a Picasso downloader from that same client
 * builder. Each call method takes a header from the request config, runs the request on the RxJava
 * io scheduler and delivers callbacks on the Android main thread. Typed variants turn the JSON
 * element into the given class with Gson, optionally trying a caller-supplied Gson first.
 */
package se.caldevio.android.kotlin.api

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.squareup.picasso.OkHttp3Downloader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import se.caldevio.android.kotlin.api.interceptor.CookieInterceptor
import se.caldevio.android.kotlin.api.interceptor.LogoutInterceptor
import se.caldevio.android.kotlin.api.interceptor.TimeoutInterceptor
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.util.PersistentCookieStore
import java.io.File
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

/**
 * Singleton of the main API Service,
 * with an interface with basic functions for most common types of calls
 * Sets up okHttp and retrofit
 * Sets RxJava schedulers
 *
 * Has an optional argument for using a custom Gson
 * If used, data will try to parse with the custom Gson first,
 * and fall back on the regular Gson if that one returned null
 */
internal class APIService: KoinComponent {

    companion object {
        /**
         * Built when the companion is first touched, and the init block then resolves the Koin
         * injections, so Koin must already be started before anything reads this field.
         */
        val api: APIService = APIService()
    }

    /**
     * Shared by the Retrofit converter and by every typed method below, as the fallback whenever a
     * custom Gson is passed.
     */
    val gson = GsonInstance.default

    /**
     * Resolved lazily through Koin on first access, which happens inside init when the cookie
     * manager is created.
     */
    private val persistentCookieStore: PersistentCookieStore by inject()
    private val appConfigManager: AppConfigManager by inject()

    private val okHttpClient: OkHttpClient.Builder
    private val retrofit: Retrofit.Builder
    private val api: KryApi

    val okHttp3Downloader: OkHttp3Downloader

    /**
     * Steps run in this order because the Retrofit builder needs the server URL and the API needs
     * the configured client before create is called.
     */
    init {

        // Replaces the JVM-wide default CookieHandler for the whole process, not just for this
        // client, backed by the injected persistent store.
        CookieHandler.setDefault(CookieManager(persistentCookieStore, CookiePolicy.ACCEPT_ORIGINAL_SERVER))

        // OkHttp runs application interceptors in the order they are added, so on each request
        // timeout handling comes first, then cookies, then logout handling.
        okHttpClient = okhttp3.OkHttpClient().newBuilder()
            .addInterceptor(TimeoutInterceptor())
            .addInterceptor(CookieInterceptor())
            .addInterceptor(LogoutInterceptor())

        // The base URL is read once here, so a later change to the configured server URL does not
        // affect this singleton.
        retrofit = retrofit2.Retrofit.Builder()
            .baseUrl(appConfigManager.getServerUrl())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())

        // build() makes a client from the builder, and the Gson converter is what turns response
        // bodies into the JsonElement values the methods below parse.
        api = retrofit.client(okHttpClient.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(KryApi::class.java)

        // Built from the same builder, so Picasso image loads go through the same three
        // interceptors, though build() yields a separate client instance.
        okHttp3Downloader = OkHttp3Downloader(okHttpClient.build())
    }

    /**
     * Used for endpoints that return a JSON array: the body is parsed as Array<T> and handed to
     * success as a List.
     */
    fun <T : Any> getArray(url: String,
                           config: RequestConfigImpl,
                           clazz: Class<Array<T>>,
                           success: (List<T>) -> Unit,
                           error: (APIError) -> Unit) {

        // The header depends on the URL through shouldUseFullAppId, and the same pattern is used
        // by every method below.
        api.getArray(config.get(config.shouldUseFullAppId(url)), url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JsonElement ->
                val o: Array<T>? = try {
                    gson.fromJson(json, clazz)
                } catch (e: Exception) {
                    // A parse failure is not logged here; it becomes null and is reported as
                    // APIError.unknown on the next line.
                    null
                }
                // A body that parses to null, such as a JSON null, also ends in
                // error(APIError.unknown) rather than in success.
                if (o != null) success(o.toList()) else error(APIError.unknown)
            }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    /**
     * customGson defaults to null, in which case only the shared gson is used.
     */
    fun <T : Any> get(url: String,
                      config: RequestConfigImpl,
                      clazz: Class<T>,
                      success: (T) -> Unit,
                      error: (APIError) -> Unit,
                      customGson: Gson? = null) {
        api.get(config.get(config.shouldUseFullAppId(url)), url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JsonElement ->

                val o = try {
                    if (customGson != null) {
                        // The fallback applies only when the custom Gson returns null; if it
                        // throws, the catch below runs and the shared gson is not tried.
                        customGson.fromJson(json, clazz) ?: gson.fromJson(json, clazz)
                    } else {
                        gson.fromJson(json, clazz)
                    }
                } catch (e: Exception) {
                    // The full stack trace is rendered to a string so it can be sent through
                    // RemoteLog as one message.
                    val writer = StringWriter()
                    e.printStackTrace(PrintWriter(writer))
                    RemoteLog.e("JsonParsing", writer.toString())
                    error(APIError.unknown)
                    // Returning null after calling error makes the next step skip success, so each
                    // parse failure gives exactly one callback.
                    null
                }

                // If parsing returns null without throwing, neither success nor error is called.
                o?.let { success(it) }
            }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    /**
     * For calls whose response body is not needed: success fires when the Completable finishes.
     */
    fun get(url: String,
            config: RequestConfigImpl,
            success: () -> Unit,
            error: (APIError) -> Unit) {
        api.getCompletable(config.get(config.shouldUseFullAppId(url)), url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    fun getStringResponse(url: String,
                          config: RequestConfigImpl,
                          success: (String) -> Unit,
                          error: (APIError) -> Unit) {
        // string() reads the whole response body into memory as text before success runs, so this
        // suits small bodies only.
        api.getStringResponse(config.get(config.shouldUseFullAppId(url)), url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success(it.string()) }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    /**
     * The POST, PATCH, PUT and DELETE typed variants share this shape: choose the overload with or
     * without a body, then parse as in get.
     */
    fun <T: Any> post(url: String,
                      config: RequestConfigImpl,
                      body: Any?,
                      clazz: Class<T>,
                      success: (T) -> Unit,
                      error: (APIError) -> Unit,
                      customGson: Gson? = null) {
        // Computed once so both branches of the body choice send the same header.
        val useFullAppId = config.shouldUseFullAppId(url)
        // A null body picks the bodyless overload; the elvis branch runs only when body is null,
        // since the API call itself returns a non-null Single.
        val single = body?.let {
            api.post(
                header = config.get(useFullAppId),
                url = url,
                body = body
            )
        } ?: api.post(
            header = config.get(useFullAppId),
            url = url
        )

        // Parse handling below matches get, including the custom-Gson fallback and the case where
        // neither callback fires.
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JsonElement ->
                val o = try {
                    if (customGson != null) {
                        customGson.fromJson(json, clazz) ?: gson.fromJson(json, clazz)
                    } else {
                        gson.fromJson(json, clazz)
                    }
                } catch (e: Exception) {
                    val writer = StringWriter()
                    e.printStackTrace(PrintWriter(writer))
                    RemoteLog.e("JsonParsing", writer.toString())
                    error(APIError.unknown)
                    null
                }

                o?.let { success(it) }
            }, { e: Throwable ->
                LogHelper.e("ApiService", e.message, e)
                error(APIError.fromError(e))
            })
    }

    /**
     * The Completable form of POST, used when the caller needs only completion and no parsed
     * response.
     */
    fun post(url: String,
             config: RequestConfigImpl,
             body: Any?,
             success: () -> Unit,
             error: (APIError) -> Unit) {
        val useFullAppId = config.shouldUseFullAppId(url)
        val completable = body?.let {
            api.postCompletable(
                header = config.get(useFullAppId),
                url = url,
                body = body
            )
        } ?: api.postCompletable(
            header = config.get(useFullAppId),
            url = url)

        completable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success.invoke()
            }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    /**
     * Sends the body as form fields; it must be a Map whose keys and values are Strings.
     */
    fun postFormData(
        url: String,
        config: RequestConfigImpl,
        body: Any?,
        success: () -> Unit,
        error: (APIError) -> Unit
    ) {
        // Any non-Map body, including null, throws on the caller's thread before a request is
        // made, and the error callback is not called.
        if (body !is Map<*, *>)
            throw IllegalArgumentException("no body")

        // The cast checks only that the body is a Map; String types of keys and values are not
        // verified here.
        @Suppress("UNCHECKED_CAST")
        api.postFormData(
            header = config.get(config.shouldUseFullAppId(url)),
            url = url,
            body = body as Map<String, String>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success() },
                { e: Throwable -> error(APIError.fromError(e)) })
    }

    /**
     * Same flow as the typed post, using the PATCH endpoints of the API.
     */
    fun <T: Any> patch(url: String,
                       config: RequestConfigImpl,
                       body: Any?,
                       clazz: Class<T>,
                       success: (T) -> Unit,
                       error: (APIError) -> Unit,
                       customGson: Gson? = null) {
        val useFullAppId = config.shouldUseFullAppId(url)
        val single = body?.let {
            api.patch(
                header = config.get(useFullAppId),
                url = url,
                body = body
            )
        } ?: api.patch(
            header = config.get(useFullAppId),
            url = url
        )

        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JsonElement ->
                val o = try {
                    if (customGson != null) {
                        customGson.fromJson(json, clazz) ?: gson.fromJson(json, clazz)
                    } else {
                        gson.fromJson(json, clazz)
                    }
                } catch (e: Exception) {
                    val writer = StringWriter()
                    e.printStackTrace(PrintWriter(writer))
                    RemoteLog.e("JsonParsing", writer.toString())
                    error(APIError.unknown)
                    null
                }

                o?.let { success(it) }
            }, { e: Throwable ->
                LogHelper.e("ApiService", e.message, e)
                error(APIError.fromError(e))
            })
    }

    /**
     * Same flow as the Completable post, using the PATCH endpoints.
     */
    fun patch(url: String,
              config: RequestConfigImpl,
              body: Any?,
              success: () -> Unit,
              error: (APIError) -> Unit) {
        val useFullAppId = config.shouldUseFullAppId(url)
        val completable = body?.let {
            api.patchCompletable(
                header = config.get(useFullAppId),
                url = url,
                body = body
            )
        } ?: api.patchCompletable(
            header = config.get(useFullAppId),
            url = url)

        completable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success.invoke()
            }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    /**
     * Same flow as the typed post, using the PUT endpoints.
     */
    fun <T: Any> put(url: String,
                     config: RequestConfigImpl,
                     body: Any?,
                     clazz: Class<T>,
                     success: (T) -> Unit,
                     error: (APIError) -> Unit,
                     customGson: Gson? = null) {
        val useFullAppId = config.shouldUseFullAppId(url)
        val single = body?.let {
            api.put(
                header = config.get(useFullAppId),
                url = url,
                body = body
            )
        } ?: api.put(
            header = config.get(useFullAppId),
            url = url
        )

        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JsonElement ->
                val o = try {
                    if (customGson != null) {
                        customGson.fromJson(json, clazz) ?: gson.fromJson(json, clazz)
                    } else {
                        gson.fromJson(json, clazz)
                    }
                } catch (e: Exception) {
                    val writer = StringWriter()
                    e.printStackTrace(PrintWriter(writer))
                    RemoteLog.e("JsonParsing", writer.toString())
                    error(APIError.unknown)
                    null
                }

                o?.let { success(it) }
            }, { e: Throwable ->
                LogHelper.e("ApiService", e.message, e)
                error(APIError.fromError(e))
            })
    }

    /**
     * Same flow as the Completable post, using the PUT endpoints, passing arguments by position.
     */
    fun put(url: String,
            config: RequestConfigImpl,
            body: Any?,
            success: () -> Unit,
            error: (APIError) -> Unit) {
        val useFullAppId = config.shouldUseFullAppId(url)
        val completable = body?.let {
            api.putCompletable(config.get(useFullAppId), url, body)
        } ?: api.putCompletable(config.get(useFullAppId), url)

        completable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success.invoke()
            }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    /**
     * Same flow as the typed post, using the DELETE endpoints, so a DELETE can carry a JSON body
     * when one is given.
     */
    fun <T: Any> delete(url: String,
                        config: RequestConfigImpl,
                        body: Any?,
                        clazz: Class<T>,
                        success: (T) -> Unit,
                        error: (APIError) -> Unit,
                        customGson: Gson? = null) {
        val useFullAppId = config.shouldUseFullAppId(url)
        val single = body?.let {
            api.delete(
                header = config.get(useFullAppId),
                url = url,
                body = body
            )
        } ?: api.delete(
            header = config.get(useFullAppId),
            url = url
        )

        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json: JsonElement ->
                val o = try {
                    if (customGson != null) {
                        customGson.fromJson(json, clazz) ?: gson.fromJson(json, clazz)
                    } else {
                        gson.fromJson(json, clazz)
                    }
                } catch (e: Exception) {
                    val writer = StringWriter()
                    e.printStackTrace(PrintWriter(writer))
                    RemoteLog.e("JsonParsing", writer.toString())
                    error(APIError.unknown)
                    null
                }

                o?.let { success(it) }
            }, { e: Throwable ->
                LogHelper.e("ApiService", e.message, e)
                error(APIError.fromError(e))
            })
    }

    /**
     * Same flow as the Completable post, using the DELETE endpoints.
     */
    fun delete(url: String,
               config: RequestConfigImpl,
               body: Any?,
               success: () -> Unit,
               error: (APIError) -> Unit) {
        val useFullAppId = config.shouldUseFullAppId(url)
        val completable = body?.let {
            api.deleteCompletable(
                header = config.get(useFullAppId),
                url = url,
                body = body
            )
        } ?: api.deleteCompletable(
            header = config.get(useFullAppId),
            url = url)

        completable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                success.invoke()
            }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    /**
     * Uploads one file as multipart form data and parses the JSON reply with the shared gson only,
     * with no custom-Gson option.
     */
    fun <T : Any> uploadFile(
        url: String,
        file: File,
        config: RequestConfigImpl,
        clazz: Class<T>,
        success: (T) -> Unit,
        error: (APIError) -> Unit
    ) {
        val requestFile: RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
        // The multipart field is named "file" and carries the file's own name as its filename.
        api.postFile(
            header = config.get(config.shouldUseFullAppId(url)),
            url = url,
            file = MultipartBody.Part.createFormData("file", file.name, requestFile)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json ->
                val o = try {
                    gson.fromJson(json, clazz)
                } catch (e: Exception) {
                    // A parse failure is logged remotely with the exception, and error receives
                    // APIError.unknown.
                    RemoteLog.e("JSON", "Could not upload file", e)
                    error(APIError.unknown)
                    null
                }
                // As in get, a parse result of null calls neither callback.
                o?.let { success(it) }
            }, { e: Throwable ->
                error(APIError.fromError(e))
            })
    }

    /**
     * Hands the caller a stream over the raw response body and leaves reading it to the caller.
     */
    fun downloadFile(
        url: String,
        config: RequestConfigImpl,
        success: (InputStream) -> Unit,
        error: (APIError) -> Unit
    ) {
        api.getFile(
            header = config.get(config.shouldUseFullAppId(url)),
            url = url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success(it.byteStream()) },
                { e: Throwable -> error(APIError.fromError(e)) })
    }
}
