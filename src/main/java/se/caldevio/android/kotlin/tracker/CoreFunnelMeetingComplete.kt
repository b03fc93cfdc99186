/*
 * Shared StructuredEvent singleton that declares no properties of its own.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelMeetingComplete : StructuredEvent()
