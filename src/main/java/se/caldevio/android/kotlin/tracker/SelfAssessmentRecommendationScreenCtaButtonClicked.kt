/*
 * Declares a StructuredEvent subclass carrying two strings, a buttonName and a
 * recommendation-screen symptom value.
 */
package se.caldevio.android.kotlin.tracker

class SelfAssessmentRecommendationScreenCtaButtonClicked(val buttonName: String, val psychologySymptomPatientRecommendationScreen: String) : StructuredEvent()
