/*
 * Carries one read-only recommendation string as a StructuredEvent subtype payload.
 */
package se.caldevio.android.kotlin.tracker

public class SymptomCheckerCardReadRecommendationCtaButtonClicked(
    public val symptomPatientRecommendation: String
) : StructuredEvent()
