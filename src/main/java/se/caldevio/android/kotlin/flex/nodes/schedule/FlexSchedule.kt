/*
 * Schedule data: a titled list of days with an optional tracking event.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class FlexSchedule(
    val title: String,
    val days: List<FlexScheduleDay>,
    val snowplowEvent: CustomStructuredEvent?
) : ScheduleData()
