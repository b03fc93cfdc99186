/*
 * Declares an event type with two string fields and one Double field.
 */
package se.caldevio.android.kotlin.tracker

class SnowplowExampleCategoryMyEvent(val searchString: String, val userIsCool: String, val userAge: Double) : StructuredEvent()
