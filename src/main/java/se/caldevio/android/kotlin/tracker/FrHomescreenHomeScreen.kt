/*
 * A StructuredEvent subclass holding one string, copyRef, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class FrHomescreenHomeScreen(
    val copyRef: String
) : StructuredEvent()
