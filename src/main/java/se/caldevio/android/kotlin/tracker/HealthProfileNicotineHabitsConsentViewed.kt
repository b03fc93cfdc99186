/*
 * A StructuredEvent singleton that defines no properties of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileNicotineHabitsConsentViewed : StructuredEvent()
