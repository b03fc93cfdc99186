/*
 * A StructuredEvent subclass holding one string property, buttonName, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class HomeScreenCtaButtonClicked(
    val buttonName: String
) : StructuredEvent()
