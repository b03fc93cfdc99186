/*
 * A field-free StructuredEvent singleton declared as an object.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHealthCheckConsentViewed : StructuredEvent()
