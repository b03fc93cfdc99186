/*
 * Factory for a LazyVar that uses the delegate itself as its lock.
 */
@file:JvmName("LazyVarKt")

package se.caldevio.android.kotlin.common.utils

fun <T, V : Any> lazyVar(initializer: () -> T): LazyVar<T, V> = LazyVar(initializer)
