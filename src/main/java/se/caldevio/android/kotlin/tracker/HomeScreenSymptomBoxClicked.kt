/*
 * A StructuredEvent holding a string, symptomId, and a Double, carouselSlotNumber.
 */
package se.caldevio.android.kotlin.tracker

class HomeScreenSymptomBoxClicked(
    val symptomId: String,
    val carouselSlotNumber: Double
) : StructuredEvent()
