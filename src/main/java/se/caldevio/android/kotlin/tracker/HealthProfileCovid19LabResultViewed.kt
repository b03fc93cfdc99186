/*
 * A StructuredEvent holding two strings, testType and testResult, both set at construction.
 */
package se.caldevio.android.kotlin.tracker

class HealthProfileCovid19LabResultViewed(
    val testType: String,
    val testResult: String
) : StructuredEvent()
