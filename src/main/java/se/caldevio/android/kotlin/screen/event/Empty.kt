/*
 * Data-free singleton ViewState, so every reference is one shared instance.
 */
package se.caldevio.android.kotlin.screen.event

object Empty : ViewState()
