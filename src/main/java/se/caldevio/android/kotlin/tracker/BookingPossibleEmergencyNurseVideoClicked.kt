/*
 * StructuredEvent object with no fields, used as one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object BookingPossibleEmergencyNurseVideoClicked : StructuredEvent()
