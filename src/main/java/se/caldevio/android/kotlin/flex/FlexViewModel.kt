/*
 * Runs a server-described flow: loadConfig fetches a start config, then each FlexNavigation is
 * turned into an event for the hosting UI. A navigation either posts fragment data for a node or
 * overlay, posts a navigation action (back, finish, unwind, modal), or fetches another navigation
 * by HTTP and handles it the same way. Action bar and progress changes go out on flexUIAction, and
 * loading and errors go out on the inherited uiState. currentMemory is the shared state:
 * getFragmentData updates it per node, and its setter mirrors it into flexContext, which every
 * HTTP call here receives. progressMap comes only from a successful loadConfig, so progress events
 * before that carry null or are skipped.
 */
package se.caldevio.android.kotlin.flex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.flex.models.FlexAsyncMessagingNode
import se.caldevio.android.kotlin.flex.models.FlexFlowNode
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexMapNode
import se.caldevio.android.kotlin.flex.models.FlexMeetingRoomNode
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.flex.models.FlexOverlay
import se.caldevio.android.kotlin.flex.models.FlexPaymentNode
import se.caldevio.android.kotlin.flex.models.FlexProgressMap
import se.caldevio.android.kotlin.flex.models.FlexScheduleNode
import se.caldevio.android.kotlin.flex.models.FlexScreenNode
import se.caldevio.android.kotlin.flex.models.FlexStartConfig
import se.caldevio.android.kotlin.flex.models.FlexSurveyNode
import se.caldevio.android.kotlin.flex.models.FlexTopRightButton
import se.caldevio.android.kotlin.screen.ActionViewModel
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.utils.SingleLiveEvent

open class FlexViewModel : BaseViewModel() {
    // Keeps the flex context's memory in sync with the current memory
    protected var currentMemory: FlexMemory? = null
        set(value) {
            // flexContext is what each execute call is given, so requests carry the memory of the
            // node now shown.
            flexContext.memory = value
            field = value
        }
    /**
     * Null until loadConfig succeeds.
     */
    protected var progressMap: FlexProgressMap? = null

    var topRightButton: FlexTopRightButton? = null

    private val _fragmentData = SingleLiveEvent<FlexFragmentData>()
    val fragmentData: LiveData<FlexFragmentData> = _fragmentData

    /**
     * Plain MutableLiveData keeps its last value, so an observer that subscribes later still gets
     * the latest action bar or progress state; protected so subclasses can post too.
     */
    protected val _flexUIAction = MutableLiveData<FlexUIState>()
    val flexUIAction: LiveData<FlexUIState> = _flexUIAction

    private val _navigationAction = SingleLiveEvent<NavigationAction>()
    val navigationAction: LiveData<NavigationAction> = _navigationAction

    private val _action = SingleLiveEvent<Action>()
    val action: LiveData<Action> = _action

    val flexContext = FlexContext()

    fun loadConfig(configCall: FlexHttpCall) {

        configCall.execute(
            this, FlexStartConfig::class.java, flexContext,
            {
                _uiState.value = UIState.Idle
                // Set before handling the navigation so that the first Forward's updateProgress
                // can find its segment.
                progressMap = it.progressMap
                handleNavigation(it.navigation)
                // Assigned only after the first navigation has been handled.
                topRightButton = it.topRightButton
            },
            {
                _uiState.value = it.toUIError()
            }
        )
    }

    open fun navigateBack() {
        _navigationAction.value = NavigationAction.GoBack
    }

    // Interpolates the overall progress within the segment of the given node
    fun handleNodeInternalProgress(id: String, progress: Double) {
        // If several segments share the id, the last one wins; with no match nothing is posted.
        // Example: from 0.2, to 0.6, progress 0.5 gives 0.2 + 0.4 * 0.5 = 0.4. Progress is not
        // clamped.
        val segment = progressMap?.segments?.findLast { it.nodeId == id }
        if (segment != null) {
            val difference = (segment.to - segment.from) * progress
            _flexUIAction.value = FlexUIState.Progress(segment.from + difference)
        }
    }

    /**
     * The snowplow event of the navigation is tracked after the branch has run, whatever the
     * branch; Modal also hands over the current memory.
     */
    fun handleNavigation(navigation: FlexNavigation) = when (navigation) {
        is FlexNavigation.Forward -> navigateForward(navigation)
        is FlexNavigation.Finish -> _navigationAction.value = NavigationAction.Finish(navigation.relaunch, navigation.urlToOpen)
        is FlexNavigation.Reference -> handleReference(navigation.call)
        is FlexNavigation.Overlay -> showOverlay(navigation.overlay)
        is FlexNavigation.Unwind -> _navigationAction.value = NavigationAction.Unwind(navigation.destinationId, navigation.destinationMemory, navigation.destinationScreenAction, navigation.destinationUpdate)
        is FlexNavigation.Modal -> _navigationAction.value = NavigationAction.Modal(navigation, currentMemory)
    }.also { navigation.snowplowEvent?.run { SnowplowTracker.get().track(this) } }


    /**
     * Each of the three values maps to one back-button state.
     */
    fun setActionBarBackBehaviour(bevahiour: ActionBarBackBehaviour) {
        when (bevahiour) {
            ActionBarBackBehaviour.SHOW -> _flexUIAction.value = FlexUIState.ShowActionBarBack
            ActionBarBackBehaviour.HIDE -> _flexUIAction.value = FlexUIState.HideActionBarBack
            ActionBarBackBehaviour.DEFAULT -> _flexUIAction.value = FlexUIState.ResetActionBarBack
        }
    }

    fun setActionBarTitle(value: String?) {
        _flexUIAction.value = FlexUIState.ActionBarTitle(value)
    }

    fun redrawActionBar() {
        _flexUIAction.value = FlexUIState.RedrawActionBar
    }

    fun showActionBar() {
        _flexUIAction.value = FlexUIState.ShowActionBar
    }

    fun hideActionBar() {
        _flexUIAction.value = FlexUIState.HideActionBar
    }

    fun showLoading() {
        _uiState.value = UIState.Loading
    }

    fun hideLoading() {
        _uiState.value = UIState.Idle
    }

    fun updateProgress(nodeId: String) {
        // Posts the start of the node's segment, or Progress(null) when there is no map or no
        // matching segment, unlike handleNodeInternalProgress, which then posts nothing.
        _flexUIAction.value = FlexUIState.Progress(progressMap?.segments?.findLast { it.nodeId == nodeId }?.from)
    }

    fun updateToolbar() {
        _flexUIAction.value = FlexUIState.UpdateToolbar
    }

    fun handleActionHttpCall(call: FlexHttpCall) {
        // On success loading is hidden and the completion action is posted only if the response
        // has one; on failure the error replaces the loading state.
        showLoading()
        call.execute(
            this, ActionViewModel.HttpCallResponse::class.java, flexContext,
            {
                hideLoading()
                it.completionAction?.run {
                    _action.value = this
                }
            },
            {
                _uiState.value = it.toUIError()
            }
        )
    }

    fun injectMemory(memory: FlexMemory) {
        // Goes through the setter, so flexContext gets the injected memory too.
        currentMemory = memory
    }

    /**
     * The fetched navigation can be of any kind, including another Reference; Idle is set only
     * after it has been handled.
     */
    private fun handleReference(call: FlexHttpCall) {
        _uiState.value = UIState.Loading
        call.execute(
            this, FlexNavigation::class.java, flexContext,
            { navigation ->
                handleNavigation(navigation)
                _uiState.value = UIState.Idle
            },
            { apiError ->
                _uiState.value = apiError.toUIError()
            }
        )
    }

    protected open fun navigateForward(navigation: FlexNavigation.Forward) {
        // Progress is posted before the fragment data, so the bar already shows the new node's
        // segment.
        updateProgress(navigation.node.id)
        val node = navigation.node

        _fragmentData.value = getFragmentData(node)
    }

    fun getFragmentData(node: FlexNode): FlexFragmentData {

        // A node's own memory replaces the current one; otherwise the existing memory is kept and
        // only tagged with the node id, and with no memory at all a new FlexMemory is created and
        // tagged.
        node.memory?.let { currentMemory = it }
        currentMemory?.let { it.setNodeId(node.id) } ?: run { currentMemory = FlexMemory().also { it.setNodeId(node.id) } }

        return when (node) {
            is FlexScreenNode -> FlexFragmentData.Screen(node)
            is FlexSurveyNode -> FlexFragmentData.Survey(node)
            is FlexFlowNode -> FlexFragmentData.Flow(node)
            is FlexPaymentNode -> FlexFragmentData.Payment(node)
            is FlexScheduleNode -> FlexFragmentData.Schedule(node)
            is FlexMeetingRoomNode -> FlexFragmentData.MeetingRoom(node)
            is FlexAsyncMessagingNode -> FlexFragmentData.AsyncMessaging(node)
            is FlexMapNode -> FlexFragmentData.Map(node)
        }
    }

    private fun showOverlay(overlay: FlexOverlay) {
        // Splash autoDismissTime is multiplied by 1000 and truncated by toLong, so 1.5 becomes
        // 1500 and 0.0004 becomes 0.
        _fragmentData.value = when (overlay) {
            is FlexOverlay.Splash -> FlexFragmentData.Splash(
                (overlay.autoDismissTime * 1000).toLong(),
                overlay.title,
                overlay.subtitle,
                overlay.image,
                overlay.completionNavigation
            )
            is FlexOverlay.Alert -> FlexFragmentData.Alert(overlay.title, overlay.message, overlay.actions)
            is FlexOverlay.Search -> FlexFragmentData.Search(overlay.call, overlay.placeholder)
            is FlexOverlay.BankIdSigning -> FlexFragmentData.BankIdSigning(overlay.startCall)
        }
        // The overlay's own event is tracked here, in addition to any event on the Overlay
        // navigation that led here.
        overlay.snowplowEvent?.run { SnowplowTracker.get().track(this) }
    }
}
