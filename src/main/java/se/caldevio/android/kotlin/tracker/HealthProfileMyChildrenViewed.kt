/*
 * A StructuredEvent singleton that adds no properties to its base class.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMyChildrenViewed : StructuredEvent()
