/*
 * Builds a single API request by chaining calls. The path and Method fix the verb, and chained
 * setters add a body, a query string, timeouts and a retry count on a RequestConfigImpl. One of
 * the request functions then hands the URL, config and callbacks to APIService.api. Plain and
 * typed requests cover all five methods. Form data and uploads are sent only for POST, and list,
 * download and string reads only for GET; any other method does nothing.
 */
package se.caldevio.android.kotlin.api

import com.google.gson.JsonObject
import java.io.File
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.util.encodeUrl

@Deprecated("Use one of the classes implementing HttpUseCase instead")
class HTTP(private val path: String, private val method: Method): KoinComponent {
    /**
     * Resolved lazily through Koin, so the first url() call is what triggers the injection.
     */
    private val appConfigManager: AppConfigManager by inject()
    private val apiService = APIService.api
    private val config = RequestConfigImpl()
    /**
     * Stays null unless body() is called. GET requests never pass it on, because apiService.get
     * takes no body.
     */
    private var body: Any? = null
    private var query = ""

    fun body(body: Any?): HTTP {
        this.body = body
        return this
    }

    private fun url(): String {
        // The server URL is chosen per path and then the path itself is appended, so it serves as
        // a base without the path. The query collected so far comes last.
        val url = appConfigManager.getServerUrl(path)
        return url + path + query
    }


    /**
     * Null values are skipped. The first pair gets "?" and later pairs get "&". Only the value's
     * toString is URL-encoded; the key is added as it is. For example, query("a", 1).query("b",
     * null).query("c", "x") gives "?a=1&c=x".
     */
    fun query(key: String, value: Any?): HTTP {
        if (value != null) {
            val prefix = if (query.isEmpty()) "?" else "&"
            query += "$prefix$key=${value.toString().encodeUrl()}"
        }
        return this
    }

    fun connectTimeout(connectTimeout: Int): HTTP {
        config.connectTimeout(connectTimeout)
        return this
    }

    fun readTimeout(readTimeout: Int): HTTP {
        config.readTimeout(readTimeout)
        return this
    }

    fun writeTimeout(writeTimeout: Int): HTTP {
        config.writeTimeout(writeTimeout)
        return this
    }

    fun retry(retry: Int): HTTP {
        config.retry(retry)
        return this
    }

    /**
     * The when must cover every Method constant, so adding a verb to the enum forces a matching
     * branch here and in the typed overload.
     */
    fun request(success: () -> Unit, error: (error: APIError) -> Unit) {
        return when (method) {
            Method.POST -> apiService.post(url(), config, body, success, error)
            Method.PATCH -> apiService.patch(url(), config, body, success, error)
            Method.PUT -> apiService.put(url(), config, body, success, error)
            Method.GET -> apiService.get(url(), config, success, error)
            Method.DELETE -> apiService.delete(url(), config, body, success, error)
        }
    }

    /**
     * Each branch passes GsonInstance.default so that APIService parses the response into clazz
     * with the shared Gson setup.
     */
    fun <T : Any> request(
        clazz: Class<T>,
        success: (json: T) -> Unit,
        error: (error: APIError) -> Unit
    ) {
        return when (method) {
            Method.POST -> apiService.post(url(), config, body, clazz, success, error, GsonInstance.default)
            Method.PATCH -> apiService.patch(url(), config, body, clazz, success, error, GsonInstance.default)
            Method.PUT -> apiService.put(url(), config, body, clazz, success, error, GsonInstance.default)
            Method.GET -> apiService.get(url(), config, clazz, success, error, GsonInstance.default)
            Method.DELETE -> apiService.delete(url(), config, body, clazz, success, error, GsonInstance.default)
        }
    }

    /**
     * For any method other than POST, nothing is sent and neither callback is ever called.
     */
    fun requestFormData(
        success: () -> Unit,
        error: (error: APIError) -> Unit
    ) {
        when (method) {
            Method.POST -> apiService.postFormData(url(), config, body, success, error)
            else -> {}
        }
    }

    /**
     * GET only. The array class lets the response be parsed as an array, which success then
     * receives as a List.
     */
    fun <T : Any> requestList(
        clazz: Class<Array<T>>,
        success: (json: List<T>) -> Unit,
        error: (error: APIError) -> Unit
    ) {
        when (method) {
            Method.GET -> apiService.getArray(url(), config, clazz, success, error)
            else -> {}
        }
    }

    fun <T : Any> requestUpload(
        file: File,
        clazz: Class<T>,
        success: (json: T) -> Unit,
        error: (error: APIError) -> Unit
    ) {
        when (method) {
            Method.POST -> apiService.uploadFile(url(), file, config, clazz, success, error)
            else -> {}
        }
    }

    fun requestDownload(
        success: (json: InputStream) -> Unit,
        error: (error: APIError) -> Unit
    ) {
        when (method) {
            Method.GET -> apiService.downloadFile(url(), config, success, error)
            else -> {}
        }
    }

    fun requestString(
        success: (content: String) -> Unit,
        error: (error: APIError) -> Unit
    ) {
        when (method) {
            Method.GET -> apiService.getStringResponse(url(), config, success, error)
            else -> {}
        }
    }

    companion object {
        fun get(path: String) = HTTP(path, Method.GET)
        fun post(path: String) = HTTP(path, Method.POST)
        fun patch(path: String) = HTTP(path, Method.PATCH)
        fun put(path: String) = HTTP(path, Method.PUT)
        fun delete(path: String) = HTTP(path, Method.DELETE)

        @Throws(UnsupportedEncodingException::class)
        fun createFormData(json: JsonObject): MutableMap<String, String> {
            val data = mutableMapOf<String, String>()
            json.entrySet().forEach { entry ->
                data[URLEncoder.encode(entry.key, "UTF-8")] = URLEncoder.encode(entry.value.asString, "UTF-8")
            }
            return data
        }
    }
}
