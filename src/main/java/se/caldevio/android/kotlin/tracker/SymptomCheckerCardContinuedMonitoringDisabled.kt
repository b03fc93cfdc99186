/*
 * Declares an event type that carries one symptomPatientRecommendation string field.
 */
package se.caldevio.android.kotlin.tracker

class SymptomCheckerCardContinuedMonitoringDisabled(
    val symptomPatientRecommendation: String
) : StructuredEvent()
