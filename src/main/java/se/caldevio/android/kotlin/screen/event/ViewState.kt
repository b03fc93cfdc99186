/*
 * Sealed, so every subclass lives in this module and a `when` over it can be exhaustive.
 */
package se.caldevio.android.kotlin.screen.event

sealed class ViewState
