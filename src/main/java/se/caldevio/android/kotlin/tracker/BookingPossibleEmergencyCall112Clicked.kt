/*
 * Stateless StructuredEvent singleton; callers all share this one object.
 */
package se.caldevio.android.kotlin.tracker

object BookingPossibleEmergencyCall112Clicked : StructuredEvent()
