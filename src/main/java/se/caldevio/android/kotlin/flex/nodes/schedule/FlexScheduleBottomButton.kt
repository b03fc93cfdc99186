/*
 * Schedule data for the bottom button: a title and a required HTTP call.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import se.caldevio.android.kotlin.common.network.FlexHttpCall

data class FlexScheduleBottomButton(
    val title: String,
    val call: FlexHttpCall
) : ScheduleData()
