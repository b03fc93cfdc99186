/*
 * Pairs a button name with a recommendation-screen string, both fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

public class SymptomCheckerRecommendationScreenCtaButtonClicked(
    public val buttonName: String,
    public val symptomPatientRecommendationScreen: String
) : StructuredEvent()
