/*
 * Data-free singleton ViewState that callers can match with `is Finish` or by identity.
 */
package se.caldevio.android.kotlin.screen.event

object Finish : ViewState()
