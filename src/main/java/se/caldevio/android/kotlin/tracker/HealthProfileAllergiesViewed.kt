/*
 * A singleton StructuredEvent that carries no properties of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileAllergiesViewed : StructuredEvent()
