/*
 * Sealed set of navigation requests: step back, unwind to a destination id with optional memory,
 * action and update, finish with an optional relaunch or URL, or open a modal.
 */
package se.caldevio.android.kotlin.flex

import java.io.Serializable

import se.caldevio.android.kotlin.flex.models.DestinationUpdate
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.screen.model.action.Action

sealed class NavigationAction {
    object GoBack : NavigationAction()
    /**
     * FlexModalActivity turns Unwind into JSON and back to pass it between stacked modals.
     */
    data class Unwind(
        val destinationId: String,
        val destinationMemory: FlexMemory?,
        val destinationAction: Action?,
        val destinationUpdate: DestinationUpdate?
    ) : NavigationAction(), Serializable
    data class Finish(
        val relaunch: Boolean,
        val urlToOpen: String?
    ) : NavigationAction()
    data class Modal(
        val data: FlexNavigation.Modal,
        val memory: FlexMemory?
    ) : NavigationAction()
}
