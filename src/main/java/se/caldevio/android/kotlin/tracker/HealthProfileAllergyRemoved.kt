/*
 * A field-free StructuredEvent, declared as an object, so one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileAllergyRemoved : StructuredEvent()
