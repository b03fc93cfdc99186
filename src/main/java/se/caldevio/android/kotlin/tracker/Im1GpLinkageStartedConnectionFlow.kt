/*
 * A StructuredEvent declared as an object that holds no extra data.
 */
package se.caldevio.android.kotlin.tracker

object Im1GpLinkageStartedConnectionFlow : StructuredEvent()
