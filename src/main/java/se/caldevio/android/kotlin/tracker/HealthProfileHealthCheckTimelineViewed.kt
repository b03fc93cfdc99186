/*
 * A StructuredEvent object with no properties, so all uses share one instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHealthCheckTimelineViewed : StructuredEvent()
