/*
 * StructuredEvent subclass with symptomId and caretype strings as its payload.
 */
package se.caldevio.android.kotlin.tracker

class CoreFunnelSymptomFormComplete(
    val symptomId: String,
    val caretype: String
) : StructuredEvent()
