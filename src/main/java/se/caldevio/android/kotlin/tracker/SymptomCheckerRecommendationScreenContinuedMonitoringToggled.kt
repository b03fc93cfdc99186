/*
 * Holds a toggle's state and patient type, both as plain unvalidated strings.
 */
package se.caldevio.android.kotlin.tracker

public class SymptomCheckerRecommendationScreenContinuedMonitoringToggled(
    public val state: String,
    public val patientType: String
) : StructuredEvent()
