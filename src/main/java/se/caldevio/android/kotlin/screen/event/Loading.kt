/*
 * Data-free singleton ViewState, so one shared instance represents every use.
 */
package se.caldevio.android.kotlin.screen.event

object Loading : ViewState()
