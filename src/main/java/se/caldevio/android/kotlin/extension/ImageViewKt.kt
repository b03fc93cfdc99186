/*
 * Loads a Uri into this ImageView through ImageUtil and passes the optional corner radius along.
 */
package se.caldevio.android.kotlin.extension

import android.net.Uri
import android.widget.ImageView

import se.caldevio.android.kotlin.util.image.ImageUtil

fun ImageView.loadUri(uri: Uri, cornerRadius: Float? = null) {
    ImageUtil.setImageFromUri(this, uri, cornerRadius)
}
