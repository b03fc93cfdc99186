/*
 * A StructuredEvent object with no properties and one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object Im1GpLinkageHasNhsPasscodes : StructuredEvent()
