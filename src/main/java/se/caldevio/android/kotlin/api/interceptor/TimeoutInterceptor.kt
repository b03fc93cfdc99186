/*
 * Reads per-request timeout and retry settings from private headers, removes them, and adds
 * X-Request-Timeout carrying the read timeout. With zero retries it proceeds once using the given
 * seconds. Otherwise it repeats the call with timeouts from TimeoutUtil until a success or until
 * the retries run out. The trailing fallback proceeds once more with the chain's own timeouts when
 * that path produced no response.
 */
package se.caldevio.android.kotlin.api.interceptor

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.closeQuietly
import se.caldevio.android.kotlin.api.util.TimeoutUtil
import se.caldevio.android.kotlin.common.log.RemoteLog

/* Dynamic timeout interceptor */
class TimeoutInterceptor : Interceptor {
    companion object {
        private const val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
        private const val READ_TIMEOUT = "READ_TIMEOUT"
        private const val WRITE_TIMEOUT = "WRITE_TIMEOUT"
        private const val RETRY = "RETRY"
        private const val DEFAULT_READ_TIMEOUT = 30
        private const val DEFAULT_WRITE_TIMEOUT = 30
        private const val DEFAULT_CONNECT_TIMEOUT = 30
        private const val DEFAULT_RETRY = 0
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // A missing header falls back to 30 seconds, or 0 retries. A non-numeric value makes toInt
        // throw.
        val connectTimeout =
                request.header(CONNECT_TIMEOUT)?.toInt() ?: DEFAULT_CONNECT_TIMEOUT
        val readTimeout =
                request.header(READ_TIMEOUT)?.toInt() ?: DEFAULT_READ_TIMEOUT
        val writeTimeout =
                request.header(WRITE_TIMEOUT)?.toInt() ?: DEFAULT_WRITE_TIMEOUT
        var retry = request.header(RETRY)?.toInt() ?: DEFAULT_RETRY

        val newRequest = request.newBuilder()
                .removeHeader(READ_TIMEOUT)
                .removeHeader(WRITE_TIMEOUT)
                .removeHeader(CONNECT_TIMEOUT)
                .removeHeader(RETRY)

        newRequest.addHeader("X-Request-Timeout","$readTimeout")

        return when {
            // With retries
            retry != 0 -> {
                var response: Response? = null
                // Each attempt uses timeouts[retry - 1] for all three timeouts, so with retry 3
                // the attempts use indices 2, 1 and then 0.
                val timeouts = TimeoutUtil.getTimeouts(connectTimeout.toFloat(), retry)

                while (response == null || !response.isSuccessful) {
                    if (retry <= 0) break
                    try {
                        // An unsuccessful earlier response is closed before the next attempt so
                        // that its body is released.
                        response?.let {
                            it.closeQuietly()
                        }
                        response = null

                        with(retry - 1) {
                            response = chain.withConnectTimeout(timeouts[this].toInt(), TimeUnit.SECONDS)
                                    .withReadTimeout(timeouts[this].toInt(), TimeUnit.SECONDS)
                                    .withWriteTimeout(timeouts[this].toInt(), TimeUnit.SECONDS)
                                    .proceed(newRequest.build())
                        }
                    } catch (e: Exception) {
                        // The exception is logged and swallowed, leaving response null so the loop
                        // tries again while retries remain.
                        RemoteLog.w("INTERCEPTOR", "Request is not successful - maxRetry=$retry", e)
                    }
                    retry--
                }
                // This is the last unsuccessful response, returned as is, or null when every
                // attempt threw. A negative retry also gives null, because the loop breaks at
                // once.
                response
            }
            // No retry
            else -> {
                chain.withConnectTimeout(connectTimeout, TimeUnit.SECONDS)
                        .withReadTimeout(readTimeout, TimeUnit.SECONDS)
                        .withWriteTimeout(writeTimeout, TimeUnit.SECONDS)
                        .proceed(newRequest.build())
            }
        } ?: run {
            RemoteLog.w("INTERCEPTOR", "Could not create response, fallback created.")
            chain.proceed(newRequest.build())
        }
    }
}
