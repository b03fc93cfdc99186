/*
 * Wraps a single immutable patient string in a StructuredEvent subclass.
 */
package se.caldevio.android.kotlin.tracker

public class SymptomCheckerOnboardingScreenViewed(public val symptomPatient: String) :
    StructuredEvent()
