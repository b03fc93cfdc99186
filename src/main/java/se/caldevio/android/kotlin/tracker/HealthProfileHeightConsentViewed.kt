/*
 * A StructuredEvent object with no fields and one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHeightConsentViewed : StructuredEvent()
