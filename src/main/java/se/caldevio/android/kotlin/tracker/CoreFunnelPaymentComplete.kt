/*
 * Single StructuredEvent instance without fields, shared by all callers.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelPaymentComplete : StructuredEvent()
