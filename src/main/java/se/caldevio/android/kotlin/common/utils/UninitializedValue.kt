/*
 * Sentinel singleton marking a LazyVar that holds no value yet.
 */
package se.caldevio.android.kotlin.common.utils

internal object UninitializedValue
