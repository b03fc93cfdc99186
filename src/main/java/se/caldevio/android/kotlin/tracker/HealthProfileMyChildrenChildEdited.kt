/*
 * A StructuredEvent declared as a singleton that holds no fields.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMyChildrenChildEdited : StructuredEvent()
