/*
 * A singleton StructuredEvent object that carries no properties of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMyAddressViewed : StructuredEvent()
