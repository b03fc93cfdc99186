/*
 * A singleton object extending StructuredEvent that defines no fields of its own.
 */
package se.caldevio.android.kotlin.tracker

object HealthProfileMyContactDetailsViewed : StructuredEvent()
