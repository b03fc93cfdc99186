/*
 * Sealed base for tracked events; its subclasses must share this package and module.
 */
package se.caldevio.android.kotlin.tracker

sealed class StructuredEvent
