/*
 * StructuredEvent singleton; it adds no properties beyond its parent's.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelPaymentStart : StructuredEvent()
