/*
 * Declares an image-viewing action typed "view_image" whose data is a RemoteImage, built with its
 * no-argument constructor when none is given.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class ViewImageAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: RemoteImage = RemoteImage()
) : Action() {

    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "view_image"
    }
}
