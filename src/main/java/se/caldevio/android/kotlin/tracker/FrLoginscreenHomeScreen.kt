/*
 * A StructuredEvent subclass holding one string property, hasWaitingTime.
 */
package se.caldevio.android.kotlin.tracker

class FrLoginscreenHomeScreen(
    val hasWaitingTime: String
) : StructuredEvent()
