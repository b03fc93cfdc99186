/*
 * A singleton StructuredEvent with no data beyond its type.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMyChildrenChildRemoved : StructuredEvent()
