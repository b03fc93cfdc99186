/*
 * Data-free singleton ViewState, so all uses share one instance and compare equal.
 */
package se.caldevio.android.kotlin.screen.event

object Idle : ViewState()
