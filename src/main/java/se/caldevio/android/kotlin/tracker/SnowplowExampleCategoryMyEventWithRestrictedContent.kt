/*
 * Declares an event type that carries one symptomId string field.
 */
package se.caldevio.android.kotlin.tracker

class SnowplowExampleCategoryMyEventWithRestrictedContent(val symptomId: String) : StructuredEvent()
