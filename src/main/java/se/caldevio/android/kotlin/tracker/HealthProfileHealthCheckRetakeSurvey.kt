/*
 * A StructuredEvent declared as an object, carrying no extra data.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileHealthCheckRetakeSurvey : StructuredEvent()
