/*
 * Declares a StructuredEvent subclass with two strings, psychologySymptomPatient and
 * treatmentType, both required at construction.
 */
package se.caldevio.android.kotlin.tracker

class SelfAssessmentOnboardingScreenViewed(val psychologySymptomPatient: String, val treatmentType: String) : StructuredEvent()
