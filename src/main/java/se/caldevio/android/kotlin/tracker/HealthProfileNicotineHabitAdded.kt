/*
 * A StructuredEvent object that holds no extra fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileNicotineHabitAdded : StructuredEvent()
