/*
 * A singleton StructuredEvent that holds no properties of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileWeightViewed : StructuredEvent()
