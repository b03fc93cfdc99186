/*
 * StructuredEvent object carrying no data; one instance serves every use.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelMeetingStart : StructuredEvent()
