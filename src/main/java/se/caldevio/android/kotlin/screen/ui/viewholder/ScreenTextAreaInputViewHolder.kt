/*
 * Binds a TextAreaInputPart to the TextAreaInputView in a RecyclerView row. setup stores both
 * listeners on the holder, then gives the view the holder itself as both its input-event and
 * action target. Events from the view therefore reach whichever listeners the latest setup stored,
 * and a rebound holder drops the old ones.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.TextAreaInputPart
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.TextAreaInputView

class ScreenTextAreaInputViewHolder private constructor(root: View) :
    RecyclerView.ViewHolder(root), ScreenInputEvent, ScreenActionViewHolder {
    override var inputEventListener: ScreenInputEvent.Listener? = null
    override var actionListener: ScreenActionViewHolder.Listener? = null
    /**
     * Looked up once at construction; if the layout has no text_area view, assigning null to this
     * non-null property throws.
     */
    private val textAreaInputView: TextAreaInputView = root.findViewById(R.id.text_area)

    fun setup(
        textAreaInputPart: TextAreaInputPart,
        inputEventListener: ScreenInputEvent.Listener?,
        actionListener: ScreenActionViewHolder.Listener?
    ) {
        this.inputEventListener = inputEventListener
        this.actionListener = actionListener
        // The listeners are assigned before this call, so any event the view raises while setting
        // up already finds them.
        textAreaInputView.setup(textAreaInputPart, this, this)
    }

    companion object {
        fun create(parent: ViewGroup): ScreenTextAreaInputViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_screen_text_area, parent, false)
            return ScreenTextAreaInputViewHolder(view)
        }
    }
}
