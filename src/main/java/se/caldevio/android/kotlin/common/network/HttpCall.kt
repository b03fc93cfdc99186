/*
 * Plain HTTP call whose JSON body merges the constructor body and extraBody. Results arrive either
 * as a parsed object of a given class or as a raw stream.
 */
package se.caldevio.android.kotlin.common.network

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import java.io.InputStream

import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.network.BaseHttpCall.Method
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.extension.appendQuery

class HttpCall constructor(
        url: String,
        method: Method = Method.GET,
        body: Any? = null,
        retryable: Boolean = false
): BaseHttpCall<HttpCall>(url, method, body, retryable) {

    /**
     * The returned observer can be disposed to cancel the request, even when a view model also
     * holds it.
     */
    fun <Result : Any> execute(
            viewModel: BaseViewModel?,
            type: Class<Result>,
            success: (Result) -> Unit,
            error: (APIError) -> Unit
    ): DisposableSingleObserver<Result> {
        return internalExecute(
                viewModel, type, mergeObjects(body, extraBody), success, error
        )
    }

    /**
     * InputStream is passed as the result class, so the use case is resolved for a stream result
     * instead of a parsed type.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    /**
     * Responsible for closing the InputStream returned from [success] after use
     */
    fun execute(
            viewModel: BaseViewModel?,
            success: (InputStream) -> Unit,
            error: (APIError) -> Unit
    ): DisposableSingleObserver<InputStream> {
        return internalExecute(viewModel, InputStream::class.java, mergeObjects(body, extraBody), success, error)
    }

    /**
     * Keeps only the URL and method; the body, retry flag, extra body and file are all reset.
     */
    override fun cloneCall() = HttpCall(url, method, null, false)

    /**
     * The body is copied into the new call, but retrying is off and any extraBody or file must be
     * set again.
     */
    override fun appendingQuery(query: String?) = HttpCall(url.appendQuery(query), method, body, false)
}
