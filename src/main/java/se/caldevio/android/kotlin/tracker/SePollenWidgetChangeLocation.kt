/*
 * Declares a singleton StructuredEvent with no fields, so one instance is shared by all uses.
 */
package se.caldevio.android.kotlin.tracker

object SePollenWidgetChangeLocation : StructuredEvent()
