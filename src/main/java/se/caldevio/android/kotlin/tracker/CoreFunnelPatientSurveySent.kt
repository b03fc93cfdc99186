/*
 * Stateless StructuredEvent singleton, with nothing added to the base class.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelPatientSurveySent : StructuredEvent()
