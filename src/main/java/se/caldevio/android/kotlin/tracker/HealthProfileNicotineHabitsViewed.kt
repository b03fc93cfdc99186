/*
 * A singleton subclass of StructuredEvent that holds no fields.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileNicotineHabitsViewed : StructuredEvent()
