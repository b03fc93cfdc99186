/*
 * Holds the timeouts and retry count for a request. Each value is set through a setter that
 * returns the same instance for chaining, and all three timeouts start at 30. Subclasses supply
 * the header map through get.
 */
package se.caldevio.android.kotlin.api

abstract class RequestConfig {
    protected var readTimeout = DEFAULT_READ_TIMEOUT
    protected var writeTimeout = DEFAULT_WRITE_TIMEOUT
    protected var connectTimeout = DEFAULT_CONNECT_TIMEOUT
    /**
     * Zero until retry() is called, so by default no retry is requested.
     */
    protected var retry = 0

    fun readTimeout(readTimeout: Int): RequestConfig {
        this.readTimeout = readTimeout
        return this
    }

    fun writeTimeout(writeTimeout: Int): RequestConfig {
        this.writeTimeout = writeTimeout
        return this
    }

    fun connectTimeout(connectTimeout: Int): RequestConfig {
        this.connectTimeout = connectTimeout
        return this
    }

    fun retry(retry: Int): RequestConfig {
        this.retry = retry
        return this
    }

    abstract operator fun get(withFullAppId: Boolean): Map<String, String>
    fun shouldUseFullAppId(url: String): Boolean {
        return false
    }

    companion object {
        private const val DEFAULT_READ_TIMEOUT = 30
        private const val DEFAULT_WRITE_TIMEOUT = 30
        private const val DEFAULT_CONNECT_TIMEOUT = 30
    }
}
