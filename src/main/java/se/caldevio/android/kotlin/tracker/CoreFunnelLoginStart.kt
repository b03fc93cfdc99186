/*
 * Field-free StructuredEvent object; all callers share this one instance.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelLoginStart : StructuredEvent()
