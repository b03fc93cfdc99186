/*
 * Wraps the inflated image-upload layout as a RecyclerView row and hands each bound
 * ImageUploadInputPart to its inner ImageUploadInputView. create inflates the row without
 * attaching it, and setup first stores the input and action listeners and then sets up the inner
 * view, passing this holder in for both of its listener roles.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.kotlin.screen.model.ImageUploadInputPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.ImageUploadInputView

open class ImageUploadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    ScreenInputEvent,
    ScreenActionViewHolder {

    interface Listener {
        fun onClick(view: View, imageUploadInputPart: ImageUploadInputPart)
    }

    /**
     * Replaced on every setup call, so a recycled holder reports to the listeners of the part it
     * was last bound to.
     */
    override var inputEventListener: ScreenInputEvent.Listener? = null
    override var actionListener: ScreenActionViewHolder.Listener? = null

    /**
     * Looked up once at construction; a layout without this id yields null, which fails the
     * non-null type right here.
     */
    private val imageUploadInputView: ImageUploadInputView =
        itemView.findViewById(R.id.imageUploadInputView)

    open fun setup(
        imageUploadInputPart: ImageUploadInputPart,
        inputListener: ScreenInputEvent.Listener?,
        actionViewHolder: ScreenActionViewHolder.Listener?,
    ) {
        // Stored before the inner view is set up, so any listener lookup the inner view makes
        // through this holder already sees this part's listeners.
        this.inputEventListener = inputListener
        this.actionListener = actionViewHolder

        // The holder is passed twice, once as the ScreenInputEvent and once as the
        // ScreenActionViewHolder.
        imageUploadInputView.setup(
            imageUploadInputPart,
            this,
            this
        )
    }

    companion object {
        fun create(parent: ViewGroup): ImageUploadViewHolder {
            // attachToRoot is false because RecyclerView attaches rows itself; the parent is still
            // passed so the inflated root receives its layout params.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_image_upload_input, parent, false)
            return ImageUploadViewHolder(itemView)
        }
    }
}
