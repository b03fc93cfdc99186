/*
 * Holds one recommendation string, fixed at construction, as a StructuredEvent subclass.
 */
package se.caldevio.android.kotlin.tracker

public class SymptomCheckerRecommendationScreenViewed(
    public val symptomPatientRecommendation: String
) : StructuredEvent()
