/*
 * Binds a TextInputPart to the TextInputView in a RecyclerView row. setup stores the input-event
 * and action listeners on the holder, then passes the holder itself to the view as the target for
 * both. Every event the view raises therefore goes through the listeners from the latest bind, and
 * rebinding replaces them.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.TextInputPart
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.TextInputView

class ScreenTextInputViewHolder private constructor(root: View) :
    RecyclerView.ViewHolder(root), ScreenInputEvent, ScreenActionViewHolder {
    override var inputEventListener: ScreenInputEvent.Listener? = null
    override var actionListener: ScreenActionViewHolder.Listener? = null
    /**
     * Resolved once when the holder is built; a layout without text_input makes this non-null
     * assignment throw.
     */
    private val textInputView: TextInputView = root.findViewById(R.id.text_input)

    fun setup(
        textInputPart: TextInputPart,
        inputEventListener: ScreenInputEvent.Listener?,
        actionListener: ScreenActionViewHolder.Listener?
    ) {
        this.inputEventListener = inputEventListener
        this.actionListener = actionListener
        // Runs after the listeners are stored, so events raised during setup are not lost.
        textInputView.setup(textInputPart, this, this)
    }

    companion object {
        fun create(parent: ViewGroup): ScreenTextInputViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_screen_text_input, parent, false)
            return ScreenTextInputViewHolder(view)
        }
    }
}
