/*
 * A singleton StructuredEvent object that adds no properties.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileAllergyViewed : StructuredEvent()
