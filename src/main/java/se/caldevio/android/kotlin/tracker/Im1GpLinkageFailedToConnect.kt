/*
 * A singleton StructuredEvent that carries no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object Im1GpLinkageFailedToConnect : StructuredEvent()
