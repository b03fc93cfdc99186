/*
 * Declares a StructuredEvent subclass with one symptomId string, so a new instance is needed per
 * symptom.
 */
package se.caldevio.android.kotlin.tracker

class SeHomescreenSymptomBoxClicked(val symptomId: String) : StructuredEvent()
