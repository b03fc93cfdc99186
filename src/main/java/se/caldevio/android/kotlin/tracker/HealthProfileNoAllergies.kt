/*
 * A field-free StructuredEvent declared once as a shared object.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileNoAllergies : StructuredEvent()
