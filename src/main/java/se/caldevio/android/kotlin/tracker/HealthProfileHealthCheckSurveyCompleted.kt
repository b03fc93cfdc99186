/*
 * A field-free singleton subclass of StructuredEvent, with one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHealthCheckSurveyCompleted : StructuredEvent()
