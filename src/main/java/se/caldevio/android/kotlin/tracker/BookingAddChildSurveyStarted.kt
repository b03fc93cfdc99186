/*
 * StructuredEvent singleton with no data beyond what StructuredEvent itself holds.
 */
package se.caldevio.android.kotlin.tracker

object BookingAddChildSurveyStarted : StructuredEvent()
