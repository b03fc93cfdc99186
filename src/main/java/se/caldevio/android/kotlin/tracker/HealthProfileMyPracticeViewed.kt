/*
 * A singleton StructuredEvent with no properties and one shared instance.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMyPracticeViewed : StructuredEvent()
