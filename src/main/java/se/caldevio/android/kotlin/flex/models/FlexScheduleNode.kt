package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.common.network.FlexHttpCall

/**
 * Unlike FlexScreenNode, call is required; only id reaches FlexNode.
 */
class FlexScheduleNode(
    id: String,
    /**
     * This is the http call that we need to do in order to get the schedule.
     * */
    val call: FlexHttpCall
): FlexNode(id)
