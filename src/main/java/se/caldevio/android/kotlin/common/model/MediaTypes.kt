/*
 * Shared OkHttp media type constants for JPEG files and for any image type.
 */
package se.caldevio.android.kotlin.common.model

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

object MediaTypes {
    val IMAGE_JPEG: MediaType = "image/jpeg".toMediaType()
    val IMAGE_ALL: MediaType = "image/*".toMediaType()
}
