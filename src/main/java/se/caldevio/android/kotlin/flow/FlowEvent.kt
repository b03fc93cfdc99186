/*
 * Carries one flow state change, with the step that goes with it.
 */
package se.caldevio.android.kotlin.flow

import se.caldevio.android.kotlin.flow.steps.FlowStep

class FlowEvent(
    val flowId: String,
    val state: FlowState,
    val step: FlowStep?
)
