/*
 * Schedule data for a dialog shown when a schedule is empty, with two fixed buttons.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.flex.models.FlexNavigation

/**
 * Title and description may be null, but both buttons are always present.
 */
data class EmptyScheduleDialog(
    val title: String?,
    val description: String?,
    val positiveButton: PositiveButtonData,
    val negativeButton: NegativeButtonData
) : ScheduleData() {
    /**
     * The positive button's HTTP call may be null.
     */
    data class PositiveButtonData(
        val text: String,
        val call: FlexHttpCall?
    )

    /**
     * The negative button's navigation may be null.
     */
    data class NegativeButtonData(
        val text: String,
        val navigation: FlexNavigation?
    )
}
