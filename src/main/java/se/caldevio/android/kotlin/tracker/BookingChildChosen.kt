/*
 * Single StructuredEvent instance; it declares no properties of its own.
 */
package se.caldevio.android.kotlin.tracker

object BookingChildChosen : StructuredEvent()
