/*
 * A StructuredEvent object with one shared instance and no fields.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHealthCheckPreviousResultViewed : StructuredEvent()
