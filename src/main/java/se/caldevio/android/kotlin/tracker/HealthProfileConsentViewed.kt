/*
 * A StructuredEvent subclass holding one string property, dataType, fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class HealthProfileConsentViewed(
    val dataType: String
) : StructuredEvent()
