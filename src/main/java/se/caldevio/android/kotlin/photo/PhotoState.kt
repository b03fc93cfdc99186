/*
 * Pairs a StateEvent state with a photo URI and, after upload, the server's imageCode. Add marks a
 * newly added photo, and Thumbnail carries the uploaded photo's display URI and encryption flag.
 */
package se.caldevio.android.kotlin.photo

import android.net.Uri
import se.caldevio.android.kotlin.event.StateEvent

open class PhotoState @JvmOverloads constructor(state: StateEvent.State, val fileUri: Uri, var imageCode: String? = null) : StateEvent(state) {
    class Add(var uri: Uri) : PhotoState(StateEvent.State.SUCCESS, uri)
    class Thumbnail(uri: Uri, var thumbnailUri: Uri, var isEncrypted: Boolean, imageCode: String?) : PhotoState(StateEvent.State.SUCCESS, uri, null) {
        var uri: Uri? = null

        init {
            this.imageCode = imageCode
        }
    }

}
