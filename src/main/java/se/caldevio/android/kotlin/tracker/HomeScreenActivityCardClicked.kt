/*
 * A StructuredEvent holding a string, activityCardName, and a Double, anyValue.
 */
package se.caldevio.android.kotlin.tracker

class HomeScreenActivityCardClicked(
    val activityCardName: String,
    val anyValue: Double
) : StructuredEvent()
