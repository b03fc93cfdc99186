/*
 * Base for the per-verb HTTP use cases: each subclass builds the request Single from
 * HttpRequestParams, while this class converts the ResponseBody according to the subclass's type
 * and forwards tuning calls to the shared RequestConfig.
 */
package se.caldevio.android.kotlin.http.domain

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.ResponseBody
import se.caldevio.android.kotlin.api.RequestConfig
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.model.MediaTypeFile
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor
import se.caldevio.android.kotlin.domain.usecases.base.SingleUseCase
import se.caldevio.android.kotlin.screen.model.Screen
import java.io.InputStream

abstract class HttpUseCase<Result : Any>(
    protected val requestConfig: RequestConfig,
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : SingleUseCase<Result, HttpUseCase.HttpRequestParams>(threadExecutor, postExecutionThread) {

    /**
     * Chooses the parseBody branch; each subclass sets it from its constructor argument.
     */
    protected abstract val type: Class<Result>

    /**
     * These delegate to the same requestConfig that subclasses read headers from.
     */
    fun retry(count: Int) =
        requestConfig.retry(count)

    fun connectTimeout(time: Int) =
        requestConfig.connectTimeout(time)

    fun readTimeout(time: Int) =
        requestConfig.readTimeout(time)

    fun writeTimeout(time: Int) =
        requestConfig.writeTimeout(time)

    /**
     * Any other type is read from the character stream by Gson; the !! throws if Gson yields null,
     * as it does for a JSON null body.
     */
    protected fun parseBody(responseBody: ResponseBody): Result = when (type) {
        // The stream is returned unread, so whoever receives it must consume and close it.
        InputStream::class.java -> responseBody.byteStream() as Result
        Screen::class.java -> {
            // Throws if the body is not a JSON object.
            val jsonObject = JsonParser.parseString(responseBody.string()).asJsonObject
            // The screen may be wrapped in a "screen" field or be the whole response
            val screenString: JsonElement =
                if (jsonObject.has("screen")) jsonObject.get("screen") else jsonObject
            // For {"screen":{...}} only the inner object reaches Screen.from; any other object is
            // passed whole.
            Screen.from(screenString.toString()) as Result
        }
        else -> GsonInstance.default.fromJson(responseBody.charStream(), type)!!
    }

    /**
     * Only the multipart use case reads file, and the GET use case ignores body.
     */
    data class HttpRequestParams(
        val url: String,
        val body: Any? = null,
        val file: MediaTypeFile? = null
    )
}
