/*
 * Builds and runs a single HTTP request. A subclass supplies the URL, method, body and retry flag.
 * Callers may chain body() or file() first. The execute step then picks a Koin-provided use case
 * for the method, sends the merged JSON body to the resolved server URL, and turns the RxJava
 * result into success or APIError callbacks. The chained setters change this instance and return
 * it cast to SELF, so calls on a subclass keep the subclass type. The extra body and the file are
 * transient, so Java serialization drops them, but equals, hashCode and toString still include
 * them.
 */
package se.caldevio.android.kotlin.common.network

import com.google.gson.JsonObject

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import java.io.Serializable

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.model.MediaTypeFile
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.http.domain.HttpDeleteUseCase
import se.caldevio.android.kotlin.http.domain.HttpGetUseCase
import se.caldevio.android.kotlin.http.domain.HttpMultipartUseCase
import se.caldevio.android.kotlin.http.domain.HttpPatchUseCase
import se.caldevio.android.kotlin.http.domain.HttpPostUseCase
import se.caldevio.android.kotlin.http.domain.HttpPutUseCase
import se.caldevio.android.kotlin.http.domain.HttpUseCase

abstract class BaseHttpCall<SELF: BaseHttpCall<SELF>>(
    var url: String,
    protected var method: Method,
    protected var body: Any?,
    private var retryable: Boolean
): Serializable, KoinComponent {

    /**
     * Set only through body(); subclasses merge it after the constructor body, so its fields
     * override matching keys in that body.
     */
    @Transient
    @Suppress("MemberVisibilityCanBePrivate")
    protected var extraBody: Any? = null
    @Transient
    private var httpCallFile: MediaTypeFile? = null

    /**
     * A single lazily injected config manager is shared by every call instance and is first
     * resolved when a request executes.
     */
    companion object: KoinComponent {
        private val appConfigManager by inject<AppConfigManager>()
    }

    enum class Method {
        GET, POST, PATCH, PUT, DELETE, MULTIPART
    }

    /**
     * Replaces any earlier extra body rather than merging with it, so only the last value passed
     * is kept.
     */
    @Suppress("UNCHECKED_CAST")
    fun body(body: Any): SELF {
        extraBody = body
        return this as SELF
    }

    /**
     * Forces the method to MULTIPART whatever the constructor set. Because toUseCase reads the
     * method at execute time, this must be called before executing.
     */
    @Suppress("UNCHECKED_CAST")
    fun file(file: MediaTypeFile): SELF {
        method = Method.MULTIPART
        httpCallFile = file
        return this as SELF
    }

    abstract fun cloneCall(): SELF
    abstract fun appendingQuery(query: String?): SELF

    /**
     * Resolves a new use case from Koin for the current method, passing the result class as the
     * injection parameter.
     */
    private fun <Result : Any> toUseCase(type: Class<Result>): HttpUseCase<Result> {
        val huc = when (method) {
            Method.GET -> get<HttpGetUseCase<Result>>{ parametersOf(type) }
            Method.POST -> get<HttpPostUseCase<Result>>{ parametersOf(type) }
            Method.PATCH -> get<HttpPatchUseCase<Result>>{ parametersOf(type) }
            Method.PUT -> get<HttpPutUseCase<Result>>{ parametersOf(type) }
            Method.DELETE -> get<HttpDeleteUseCase<Result>>{ parametersOf(type) }
            Method.MULTIPART -> get<HttpMultipartUseCase<Result>>{ parametersOf(type) }
        }
        // Only calls created with retryable = true get retry(3) on their use case; the others
        // never call retry.
        if (retryable) huc.retry(3)
        return huc
    }

    protected fun <Result : Any> internalExecute(
        viewModel: BaseViewModel? = null,
        type: Class<Result>,
        body: JsonObject,
        success: (Result) -> Unit,
        error: (APIError) -> Unit
    ): DisposableSingleObserver<Result> {
        // Adapts the two callbacks to RxJava; every Throwable is converted by APIError.fromError
        // before the error callback sees it.
        val o = object : DisposableSingleObserver<Result>() {
            override fun onSuccess(t: Result) = success(t)
            override fun onError(e: Throwable) = error(APIError.fromError(e))
        }
        val huc = toUseCase(type)
        // The server base is looked up for this path and prefixed to it; the file is null unless
        // file() was called.
        huc.execute(o, HttpUseCase.HttpRequestParams(appConfigManager.getServerUrl(url) + url, body, httpCallFile))
        // When a view model is given, it collects the observer so the request is disposed together
        // with it; otherwise only the returned observer can dispose it.
        viewModel?.disposables?.add(o)
        return o
    }

    /**
     * Converts each non-null argument to a Gson tree and copies its top-level fields into one
     * object, so later arguments win on key clashes: {"a":1} then {"a":2,"b":3} gives
     * {"a":2,"b":3}. Nested values are copied whole, not merged.
     */
    protected fun mergeObjects(vararg objects: @JvmSuppressWildcards Any?): JsonObject {
        val gson = GsonInstance.default
        val result = JsonObject()
        objects.filterNotNull().asSequence().map { gson.toJsonTree(it) }.forEach { obj ->
            obj.asJsonObject?.entrySet()?.forEach { e ->
                result.add(e.key, e.value)
            }
        }
        return result
    }

    /**
     * The subclass type is not compared, so an HttpCall and a FlexHttpCall with the same fields
     * are equal; the file is compared by its file and media type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseHttpCall<*>) return false

        if (url != other.url) return false
        if (method != other.method) return false
        if (body != other.body) return false
        if (retryable != other.retryable) return false
        if (extraBody != other.extraBody) return false
        if (httpCallFile?.file != other.httpCallFile?.file) return false
        if (httpCallFile?.mediaType != other.httpCallFile?.mediaType) return false

        return true
    }

    /**
     * Uses the same fields as equals, combined with the 31 multiplier, so equal calls always hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + method.hashCode()
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + retryable.hashCode()
        result = 31 * result + (extraBody?.hashCode() ?: 0)
        result = 31 * result + (httpCallFile?.file?.hashCode() ?: 0)
        result = 31 * result + (httpCallFile?.mediaType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "BaseHttpCall(url='$url', method=$method, body=$body, retryable=$retryable, extraBody=$extraBody, " +
                "file=${httpCallFile})"
}
