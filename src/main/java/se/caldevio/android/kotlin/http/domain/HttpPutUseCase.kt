/*
 * Runs an HTTP PUT with the params' URL and optional body and maps the response to the type given
 * at construction.
 */
package se.caldevio.android.kotlin.http.domain

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.api.RequestConfig
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor

class HttpPutUseCase<Result : Any>(
    type: Class<Result>,
    private val repository: HttpRepository,
    requestConfig: RequestConfig,
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : HttpUseCase<Result>(requestConfig, threadExecutor, postExecutionThread) {

    override val type: Class<Result> = type

    /**
     * The header lookup is the same as for the other verbs and is keyed on the URL.
     */
    override fun buildUseCaseSingle(params: HttpRequestParams): Single<Result> =
        repository.put(params.url, params.body, requestConfig[requestConfig.shouldUseFullAppId(params.url)])
            .map { parseBody(it) }
}
