/*
 * A StructuredEvent subclass carrying a single string, origin, fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class Im1GpLinkageClickedMedicalRecord(
    val origin: String
) : StructuredEvent()
