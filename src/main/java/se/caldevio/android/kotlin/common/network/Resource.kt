/*
 * Models a request's state for observers: a loaded value, a failure carrying an APIError, or
 * loading in progress.
 */
package se.caldevio.android.kotlin.common.network

import se.caldevio.android.kotlin.api.model.APIError

sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
    data class Failure<out T>(val throwable: APIError) : Resource<T>()
    class Loading<out T> : Resource<T>()
}
