/*
 * Singleton StructuredEvent with no fields beyond its base class.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelLoginComplete : StructuredEvent()
