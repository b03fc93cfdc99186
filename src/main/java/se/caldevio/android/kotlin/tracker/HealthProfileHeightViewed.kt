/*
 * A singleton subclass of StructuredEvent that adds no properties.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHeightViewed : StructuredEvent()
