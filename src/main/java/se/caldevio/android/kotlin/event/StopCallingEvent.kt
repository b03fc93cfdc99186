/*
 * Declares an empty class, so its instances carry no data at all.
 */
package se.caldevio.android.kotlin.event

class StopCallingEvent
