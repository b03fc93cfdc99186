/*
 * Pairs a file with its OkHttp media type, so it can be attached to an HTTP call as an upload.
 */
package se.caldevio.android.kotlin.common.model

import java.io.File

import okhttp3.MediaType

data class MediaTypeFile(val file: File, val mediaType: MediaType) {
    override fun toString(): String = "HttpCallFile(file='$file', mediaType=${mediaType.type})"
}
