/*
 * A StructuredEvent subclass holding one string, state, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class HealthProfileHealthCheckToggleReminder(
    val state: String
) : StructuredEvent()
