/*
 * Bottom-button state: either hidden, or visible with its button data.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

sealed class BottomButtonState {
    object Hidden : BottomButtonState()

    data class Visible(val data: FlexScheduleBottomButton) : BottomButtonState()
}
