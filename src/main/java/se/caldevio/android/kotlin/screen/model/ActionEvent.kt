/*
 * Pairs an Action with the View that triggered it, which defaults to null.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.View
import se.caldevio.android.kotlin.screen.model.action.Action

data class ActionEvent(
    val triggeringView: View? = null,
    val action: Action
)
