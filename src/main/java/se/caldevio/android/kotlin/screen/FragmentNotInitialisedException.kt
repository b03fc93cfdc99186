/*
 * A single shared exception instance with no message or cause.
 */
package se.caldevio.android.kotlin.screen

object FragmentNotInitialisedException : Exception()
