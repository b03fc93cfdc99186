/*
 * A StructuredEvent singleton object that defines no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHealthCheckSurveyStarted : StructuredEvent()
