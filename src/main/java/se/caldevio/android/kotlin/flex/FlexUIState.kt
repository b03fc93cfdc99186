/*
 * Closed set of action bar, toolbar and progress changes that FlexViewModel posts for its host UI
 * to apply; Progress may carry null.
 */
package se.caldevio.android.kotlin.flex

sealed class FlexUIState {
    data class ActionBarTitle(val value: String?): FlexUIState()
    object ShowActionBar: FlexUIState()
    object RedrawActionBar: FlexUIState()
    object HideActionBar: FlexUIState()
    object ShowActionBarBack: FlexUIState()
    object HideActionBarBack: FlexUIState()
    object ResetActionBarBack: FlexUIState()
    object UpdateToolbar: FlexUIState()
    data class Progress(val value: Double?): FlexUIState()
}
