/*
 * Groups the schedule view's settings: the schedule, its bottom button, and a dialog or navigation
 * target for an empty schedule.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import se.caldevio.android.kotlin.flex.models.FlexNavigation

internal data class ScheduleConfig(
    @Deprecated("emptyScheduleNavigation is the preferred way to handle empty schedule")
    val emptyScheduleDialog: EmptyScheduleDialog?,
    val emptyScheduleNavigation: FlexNavigation?,
    val schedule: FlexSchedule?,
    val bottomButtonData: FlexScheduleBottomButton?,
)
