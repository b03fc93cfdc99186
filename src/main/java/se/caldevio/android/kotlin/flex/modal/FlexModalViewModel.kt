/*
 * Drives a modal screen. The constructor stores the given memory and publishes the progress
 * position and the top-right button. It then either emits the modal's node at once, or, when only
 * a deferred call is present, shows loading until the server returns a node. Views read the
 * fragment data from initModalNode and loading, idle or error from the inherited state.
 */
package se.caldevio.android.kotlin.flex.modal

import androidx.lifecycle.LiveData
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.flex.FlexUIState
import se.caldevio.android.kotlin.flex.FlexViewModel
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flex.models.FlexProgressMap
import se.caldevio.android.kotlin.flex.models.FlexTopRightButton
import se.caldevio.android.utils.SingleLiveEvent

class FlexModalViewModel(modal: FlexNavigation.Modal, memory: FlexMemory?) :
    FlexViewModel() {
    private val _initModalNode: SingleLiveEvent<FlexFragmentData> = SingleLiveEvent()
    val initModalNode: LiveData<FlexFragmentData>
        get() = _initModalNode

    init {
        currentMemory = memory

        val progressMap = modal.progressMap
        val node = modal.node
        // This runs before the branch, so progress is published even while a deferred call loads.
        // With no node, the id passed is null.
        setupProgressBar(progressMap, node?.id)
        setupTopRightButton(modal.topRightButton)

        if (node != null) {
            // static modal
            _initModalNode.value = getFragmentData(node)
            _uiState.value = UIState.Idle
        } else if (modal.deferCall != null) {
            // call server before creating modal
            _uiState.value = UIState.Loading

            // On success, the response's own progress map and button replace the modal's. The node
            // is then emitted. On failure, the error becomes the UI state and no node is emitted.
            modal.deferCall.execute(this, FlexDeferredModal::class.java, flexContext, {
                setupProgressBar(it.progressMap, it.node.id)
                setupTopRightButton(it.topRightButton)

                _uiState.value = UIState.Idle
                _initModalNode.value = getFragmentData(it.node)
            }, {
                _uiState.value = it.toUIError()
            })
        } else {
            // Here only a log is written: uiState is not set and initModalNode never fires.
            RemoteLog.e("Flex", "Modal must contain either a node or a deferCall")
        }
    }

    /**
     * This overwrites the shared progressMap and publishes the from value of the last segment
     * whose nodeId matches. For example, segments a from 0.0, b from 0.5 and b from 0.7 with
     * nodeId b give 0.7. No match gives 0.0, and a null map gives null.
     */
    private fun setupProgressBar(newProgressMap: FlexProgressMap?, nodeId: String? = null) {
        progressMap = newProgressMap
        _flexUIAction.value = FlexUIState.Progress(
            progressMap?.let {
                it.segments.lastOrNull { segment ->
                    segment.nodeId == nodeId
                }?.from ?: 0.0
            }
        )
    }

    private fun setupTopRightButton(newTopRightButton: FlexTopRightButton?) {
        topRightButton = newTopRightButton
    }

}
