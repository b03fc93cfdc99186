/*
 * Turns a Retrofit HttpException into its status code and error body text, or null when there is
 * no response or no error body.
 */
package se.caldevio.android.kotlin.api.exception

import retrofit2.HttpException

data class HttpExceptionModel(val statusCode: Int, val message: String?) {

    companion object {
        fun fromError(exception: HttpException): HttpExceptionModel? {
            val errorMessage = exception.response()?.errorBody()?.string() ?: return null
            return HttpExceptionModel(exception.code(), errorMessage)
        }
    }
}
