/*
 * Uploads one file as a multipart request together with the optional body, then parses the
 * response into the type given at construction; a missing file is rejected before any request is
 * built.
 */
package se.caldevio.android.kotlin.http.domain

import io.reactivex.rxjava3.core.Single
import se.caldevio.android.kotlin.api.RequestConfig
import se.caldevio.android.kotlin.domain.executors.PostExecutionThread
import se.caldevio.android.kotlin.domain.executors.ThreadExecutor

class HttpMultipartUseCase<Result : Any>(
    type: Class<Result>,
    private val repository: HttpRepository,
    requestConfig: RequestConfig,
    threadExecutor: ThreadExecutor,
    postExecutionThread: PostExecutionThread
) : HttpUseCase<Result>(requestConfig, threadExecutor, postExecutionThread) {

    override val type: Class<Result> = type

    override fun buildUseCaseSingle(params: HttpRequestParams): Single<Result> {
        // After this check Kotlin smart-casts params.file to non-null, which the file and
        // mediaType reads below rely on.
        if (params.file == null) {
            throw RuntimeException("File must pe present in multipart http request")
        }

        return repository.multipart(
            params.url,
            params.file.file,
            params.file.mediaType,
            params.body,
            requestConfig[requestConfig.shouldUseFullAppId(params.url)]
        ).map { parseBody(it) }
    }
}
