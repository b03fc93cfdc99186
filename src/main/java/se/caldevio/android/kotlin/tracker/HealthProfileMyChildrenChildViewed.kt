/*
 * A field-free StructuredEvent object with one shared instance for all uses.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMyChildrenChildViewed : StructuredEvent()
