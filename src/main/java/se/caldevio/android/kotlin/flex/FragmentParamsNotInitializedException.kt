/*
 * Single shared exception instance, so every throw reuses one object.
 */
package se.caldevio.android.kotlin.flex

object FragmentParamsNotInitializedException : Exception()
