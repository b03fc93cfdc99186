/*
 * A StructuredEvent singleton carrying no data beyond its type.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileBloodPressureConsentViewed : StructuredEvent()
