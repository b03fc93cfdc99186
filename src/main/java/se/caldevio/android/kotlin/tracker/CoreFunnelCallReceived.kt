/*
 * Stateless StructuredEvent singleton, adding nothing to its parent class.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelCallReceived : StructuredEvent()
