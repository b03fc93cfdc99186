/*
 * Declares a StructuredEvent subclass whose only property is a
 * psychologySymptomPatientRecommendation string.
 */
package se.caldevio.android.kotlin.tracker

class SelfAssessmentRecommendationScreenViewed(val psychologySymptomPatientRecommendation: String) : StructuredEvent()
