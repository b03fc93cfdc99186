/*
 * View holders expose a settable Listener that receives their ActionEvent callbacks.
 */
package se.caldevio.android.kotlin.screen.model

interface ScreenActionViewHolder {
    interface Listener {
        fun onAction(actionEvent: ActionEvent)
    }

    var actionListener: Listener?
}
