/*
 * One hour in a day's schedule, with a title and its slots.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

data class FlexScheduleHour(val title: String, val slots: List<Slot>) : FlexDayComponent
