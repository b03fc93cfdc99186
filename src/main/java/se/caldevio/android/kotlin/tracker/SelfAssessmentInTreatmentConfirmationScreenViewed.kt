/*
 * Declares a StructuredEvent subclass holding one psychologySymptomPatient string, fixed per
 * instance.
 */
package se.caldevio.android.kotlin.tracker

class SelfAssessmentInTreatmentConfirmationScreenViewed(val psychologySymptomPatient: String) : StructuredEvent()
