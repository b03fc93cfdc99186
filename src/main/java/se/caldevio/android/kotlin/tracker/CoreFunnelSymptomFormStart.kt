/*
 * StructuredEvent subclass carrying symptomId and caretype, each a required string.
 */
package se.caldevio.android.kotlin.tracker

class CoreFunnelSymptomFormStart(
    val symptomId: String,
    val caretype: String
) : StructuredEvent()
