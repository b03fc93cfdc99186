/*
 * Extension helper that wraps a file and media type into a MediaTypeFile.
 */
@file:JvmName("MediaTypeFileKt")

package se.caldevio.android.kotlin.common.model

import java.io.File

import okhttp3.MediaType

fun File.withMediaType(mediaType: MediaType): MediaTypeFile {
    return MediaTypeFile(this, mediaType)
}
