/*
 * These functions post Resource states and can be called from any thread. LiveData delivers the
 * value on the main thread, and when several posts come quickly, only the latest reaches
 * observers.
 */
@file:JvmName("ResourceKt")

package se.caldevio.android.kotlin.common.network

import androidx.lifecycle.MutableLiveData

import se.caldevio.android.kotlin.api.model.APIError

fun <T> MutableLiveData<Resource<T>>.setSuccess(data: T) = postValue(Resource.Success(data))

fun <T> MutableLiveData<Resource<T>>.setLoading() = postValue(Resource.Loading())

fun <T> MutableLiveData<Resource<T>>.setFailure(apiError: APIError) = postValue(Resource.Failure(apiError))
