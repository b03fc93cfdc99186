/*
 * StructuredEvent subclass holding a copyRef string given at construction.
 */
package se.caldevio.android.kotlin.tracker

class FrBookingBookingScreen(val copyRef: String) : StructuredEvent()
