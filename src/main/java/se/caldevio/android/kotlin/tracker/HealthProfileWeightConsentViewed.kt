/*
 * A field-free StructuredEvent declared with the object keyword, so one instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileWeightConsentViewed : StructuredEvent()
