/*
 * A singleton StructuredEvent that carries no additional data of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileStepsConsentViewed : StructuredEvent()
