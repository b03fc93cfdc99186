/*
 * HTTP call whose request body also carries the memory of a FlexContext. It delegates to
 * BaseHttpCall for the use case lookup and callback handling.
 */
package se.caldevio.android.kotlin.common.network

import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.network.BaseHttpCall.Method
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.extension.appendQuery
import se.caldevio.android.kotlin.flex.FlexContext

open class FlexHttpCall constructor(
        url: String,
        method: Method = Method.GET,
        body: Any? = null,
        retryable: Boolean = false
): BaseHttpCall<FlexHttpCall>(url, method, body, retryable) {

    fun <Result : Any> execute(
            viewModel: BaseViewModel?,
            type: Class<Result>,
            context: FlexContext,
            success: (Result) -> Unit,
            error: (APIError) -> Unit
    ) {
        // Merge order is body, then extraBody, then context.memory, so memory values overwrite
        // same-named keys from both bodies.
        internalExecute(
                viewModel, type, mergeObjects(body, extraBody, context.memory), success, error
        )
    }

    /**
     * Keeps only the URL and method; the body, retry flag, extra body and file are all reset.
     */
    override fun cloneCall() = FlexHttpCall(url, method, null, false)

    /**
     * Returns a new call that keeps the body but turns off retrying; extraBody and the file are
     * not carried over.
     */
    override fun appendingQuery(query: String?) = FlexHttpCall(url.appendQuery(query), method, body, false)
}
