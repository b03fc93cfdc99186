/*
 * A field-free StructuredEvent declared as a singleton object.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHealthCheckViewed : StructuredEvent()
