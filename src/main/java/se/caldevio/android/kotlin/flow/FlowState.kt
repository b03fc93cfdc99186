/*
 * States a flow can be in; only COMPLETED carries data, an optional navigation.
 */
package se.caldevio.android.kotlin.flow

import se.caldevio.android.kotlin.flex.models.FlexNavigation

sealed class FlowState {
    object IDLE : FlowState()
    object LOADING : FlowState()
    object ERROR : FlowState()
    data class COMPLETED(val navigation: FlexNavigation? = null) : FlowState()
}
