/*
 * A StructuredEvent subclass holding one string, dataScreen, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class HealthProfileConsentApproved(
    val dataScreen: String
) : StructuredEvent()
