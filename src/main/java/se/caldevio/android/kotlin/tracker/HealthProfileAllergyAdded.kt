/*
 * A StructuredEvent subclass holding one string property, firstTimeSeen.
 */
package se.caldevio.android.kotlin.tracker

class HealthProfileAllergyAdded(
    val firstTimeSeen: String
) : StructuredEvent()
