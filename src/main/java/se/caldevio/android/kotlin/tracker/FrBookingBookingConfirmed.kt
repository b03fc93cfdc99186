/*
 * StructuredEvent subclass holding a doctorType string given at construction.
 */
package se.caldevio.android.kotlin.tracker

class FrBookingBookingConfirmed(val doctorType: String) : StructuredEvent()
