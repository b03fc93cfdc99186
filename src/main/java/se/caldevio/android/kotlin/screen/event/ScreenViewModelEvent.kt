/*
 * Couples a BaseHttpCall with the ViewState it reached; complete and screen are vars and may be
 * filled in after construction.
 */
package se.caldevio.android.kotlin.screen.event

import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.action.CompletionType

data class ScreenViewModelEvent(
    val resource: BaseHttpCall<*>,
    val state: ViewState,
    var complete: Complete? = null,
    var screen: Screen? = null,
) {
    /**
     * Holds an optional new resource string, the CompletionType and an optional follow-up Action.
     */
    data class Complete(val newResource: String?, val completionType: CompletionType, val completionAction: Action?)
}
