/*
 * A singleton StructuredEvent carrying nothing beyond its own type.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHealthProfileInfoViewed : StructuredEvent()
