/*
 * A singleton StructuredEvent that carries nothing beyond its own type.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileNicotineHabitEdited : StructuredEvent()
