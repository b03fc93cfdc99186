/*
 * Defines the payload handed to each Flex screen: one subtype per node kind, all carrying the same
 * navigation and tracking fields. Most subtypes have a secondary constructor that takes the
 * matching node, fills the subtype's own properties from it, and then calls setDataFromNode to
 * copy the shared fields. Alert, Splash, BankIdSigning and the primary constructors of the other
 * subtypes leave the shared fields at their defaults. Search is the exception, because its init
 * block sets them itself.
 */
package se.caldevio.android.kotlin.flex.models

import com.adjust.sdk.AdjustEvent
import se.caldevio.android.kotlin.common.model.MapCircularButton
import se.caldevio.android.kotlin.common.model.MapInitialPosition
import se.caldevio.android.kotlin.common.model.MapPin
import se.caldevio.android.kotlin.common.model.MapSearch
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.flex.nodes.asyncmessaging.AsyncMessagingInteraction
import se.caldevio.android.kotlin.flex.nodes.asyncmessaging.AsyncMessagingUpload
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.MeetingVideoControlConfig
import se.caldevio.android.kotlin.meeting.calling.model.MeetingInfo
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

sealed class FlexFragmentData {

    /**
     * Must be assigned before it is read, including by equals; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var id: String
    internal var toolbarTitle: String? = null
    internal var revisitable: Boolean = true
    internal var topRightButton: FlexTopRightButton? = null
    internal var snowplowEvent: CustomStructuredEvent? = null
    internal var adjustEvent: AdjustEvent? = null
    private var memory: FlexMemory? = null
    internal var visibleToolbar = true

    /**
     * Compares only the shared fields. Data subclasses generate their own equals from their
     * constructor properties, so for them these fields play no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FlexFragmentData) return false

        return id == other.id &&
                toolbarTitle == other.toolbarTitle &&
                revisitable == other.revisitable &&
                topRightButton == other.topRightButton &&
                snowplowEvent == other.snowplowEvent &&
                adjustEvent == other.adjustEvent &&
                memory == other.memory &&
                visibleToolbar == other.visibleToolbar
    }

    /**
     * Copy all shared data from the containing [FlexNode]
     */
    fun setDataFromNode(node: FlexNode): FlexFragmentData {
        // Secondary constructors call this from their bodies, so it runs after the primary
        // constructor and any init block. It overwrites every shared field, memory included, which
        // may become null. It returns this so the call can be chained.
        this.id = node.id
        this.toolbarTitle = node.title
        this.revisitable = node.revisitable
        this.topRightButton = node.topRightButton
        this.snowplowEvent = node.snowplowEvent
        this.adjustEvent = node.adjustEvent
        this.memory = node.memory
        this.visibleToolbar = node.visibleNavbar
        return this
    }

    fun getMemory(): FlexMemory? = memory

    /**
     * Accepts only a non-null value, so the only way to clear memory is setDataFromNode with a
     * node whose memory is null.
     */
    fun setMemory(newMemory: FlexMemory) {
        memory = newMemory
    }

    /**
     * Has no node constructor, so id stays unset and the other shared fields keep their defaults
     * unless assigned elsewhere.
     */
    data class Alert(
        val title: String,
        val message: String?,
        val action: List<FlexOverlay.Alert.Action>
    ) : FlexFragmentData()

    open class Screen(
        val resource: FlexHttpCall?,
        val screen: se.caldevio.android.kotlin.screen.model.Screen? = null
    ) : FlexFragmentData() {
        /**
         * Maps the node's call to resource and its screen model to screen, then copies the shared
         * fields.
         */
        constructor(node: FlexScreenNode) : this(
            resource = node.call,
            screen = node.screen
        ) {
            setDataFromNode(node)
        }

        override fun equals(other: Any?): Boolean {
            // Runs the base comparison first, which also rejects anything that is not
            // FlexFragmentData, and only then compares resource and screen.
            if (!super.equals(other)) return false
            if (other !is Screen) return false
            return other.resource == resource &&
                    other.screen == screen
        }
    }

    data class Map(
        var pins: List<MapPin> = emptyList(),
        var search: MapSearch? = null,
        var initialPosition: MapInitialPosition? = null,
        var button: MapCircularButton? = null
    ) : FlexFragmentData() {
        /**
         * Copies all four map properties from the node. This generated equals compares only these
         * four, not id or the other shared fields.
         */
        constructor(node: FlexMapNode) : this(
            pins = node.pins,
            search = node.search,
            initialPosition = node.initialPosition,
            button = node.button
        ) {
            setDataFromNode(node)
        }
    }

    data class Schedule(var call: FlexHttpCall) : FlexFragmentData() {
        constructor(node: FlexScheduleNode) : this(node.call) {
            setDataFromNode(node)
        }
    }

    data class Flow(var call: FlexHttpCall, val flowId: String) : FlexFragmentData() {
        constructor(node: FlexFlowNode) : this(node.call, node.flowId) {
            setDataFromNode(node)
        }
    }

    /**
     * Passes call to Screen as resource and leaves screen null, so the page content is loaded
     * through that call.
     */
    data class Payment(val call: FlexHttpCall, var completionNavigation: FlexNavigation) : Screen(call) {
        constructor(node: FlexPaymentNode) : this(node.screenCall, node.completionNavigation) {
            setDataFromNode(node)
        }
    }

    data class MeetingRoom(
        val screenCall: FlexHttpCall,
        var meetingId: String,
        var postMeetingNavigation: FlexNavigation?,
        var meetingRoomPollInterval: Int? = null,
        var videoControlsConfig: MeetingVideoControlConfig,
        var photoUploadScreenEndpoint: String?,
        val meetingInfo: MeetingInfo? = null
    ) : Screen(screenCall) {
        /**
         * The arguments are positional and follow the primary constructor's order. meetingInfo is
         * not supplied, so it stays null for node-built instances.
         */
        constructor(node: FlexMeetingRoomNode) : this(
            node.screenCall,
            node.meetingId,
            node.postMeetingNavigation,
            node.meetingRoomPollInterval,
            node.videoControlsConfig,
            node.photoUploadScreenEndpoint
        ) {
            setDataFromNode(node)
        }
    }

    data class AsyncMessaging(
        val screenCall: FlexHttpCall,
        val conversationId: String,
        var sendMessageCall: FlexHttpCall?,
        val interactions: List<AsyncMessagingInteraction> = emptyList(),
        var reloadScreenInterval: Int? = null,
        val attachmentUpload: AsyncMessagingUpload? = null
    ) : Screen(screenCall) {
        /**
         * Forwards all six messaging properties in primary-constructor order, with screenCall also
         * becoming the Screen resource.
         */
        constructor(node: FlexAsyncMessagingNode) : this(
            node.screenCall,
            node.conversationId,
            node.sendMessageCall,
            node.interactions,
            node.reloadScreenInterval,
            node.attachmentUpload
        ) {
            setDataFromNode(node)
        }
    }

    data class Search(val call: FlexHttpCall, val placeholder: String?) : FlexFragmentData() {
        /**
         * Built without a node, so the init block gives it a fixed id; the remaining shared fields
         * keep their defaults.
         */
        init {
            id = "flex_search"
            revisitable = true
        }
    }

    /**
     * Like Alert, it has no node constructor, so its shared fields are left to the caller.
     */
    data class Splash(
        val autoDismissTime: Long,
        val title: XMLAttributedText,
        val subtitle: XMLAttributedText?,
        val image: RemoteImage,
        val completionNavigation: FlexNavigation?
    ) : FlexFragmentData()

    /**
     * Carries only the call that starts signing; id is never set here.
     */
    data class BankIdSigning(val startCall: FlexHttpCall) : FlexFragmentData()

    data class Survey(val call: FlexHttpCall) : FlexFragmentData() {
        /**
         * Copies the node's call and then its shared fields.
         */
        constructor(node: FlexSurveyNode) : this(node.call) {
            setDataFromNode(node)
        }
    }
}
