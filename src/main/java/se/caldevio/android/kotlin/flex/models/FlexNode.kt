package se.caldevio.android.kotlin.flex.models

import com.adjust.sdk.AdjustEvent
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

/**
 * Subclasses shown pass only id up, so the other fields keep these defaults when built through
 * their constructors.
 */
sealed class FlexNode(
    /**
     * Identifier of the node.
     * */
    val id: String = "",

    /**
     * Whether the node can be visited again. Defaults to false.
     * */
    val revisitable: Boolean = false,

    /**
     * Optional button shown in the top right corner of the navbar
     * */
    val topRightButton: FlexTopRightButton? = null,

    /**
     * The screen passes along this title so that the app can show it in the navbar
     * */
    val title: String? = null,

    /**
     * Holds onto values for this node
     * */
    var memory: FlexMemory? = null,

    /**
     * The Snowplow event associated with this node
     * */
    val snowplowEvent: CustomStructuredEvent? = null,

    /**
     * The Adjust event associated with this node
     * */
    val adjustEvent: AdjustEvent? = null,

    /**
     * Whether the navbar should be visible while this node is open
     * */
    val visibleNavbar: Boolean = true
) {
    companion object {
        /**
         * The JSON "type" field picks the subclass by these labels, which must match what the
         * server sends; an unregistered subclass cannot be read as a FlexNode.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<FlexNode> =
            RuntimeTypeAdapterFactory.of(FlexNode::class.java, "type")
                .registerSubtype(FlexScreenNode::class.java, "screen")
                .registerSubtype(FlexSurveyNode::class.java, "survey")
                .registerSubtype(FlexPaymentNode::class.java, "payment")
                .registerSubtype(FlexMeetingRoomNode::class.java, "meeting_room")
                .registerSubtype(FlexAsyncMessagingNode::class.java, "async_messaging")
                .registerSubtype(FlexFlowNode::class.java, "flow")
                .registerSubtype(FlexScheduleNode::class.java, "schedule")
                .registerSubtype(FlexMapNode::class.java, "map")
    }
}
