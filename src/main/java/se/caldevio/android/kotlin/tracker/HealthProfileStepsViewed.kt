/*
 * A singleton StructuredEvent with no fields beyond its type.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileStepsViewed : StructuredEvent()
