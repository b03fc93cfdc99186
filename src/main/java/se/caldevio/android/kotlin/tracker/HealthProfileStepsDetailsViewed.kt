/*
 * A field-free StructuredEvent object shared as one single instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileStepsDetailsViewed : StructuredEvent()
