/*
 * Upload progress for one file, as uploading, complete or failed, each keeping that file.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import java.io.File

sealed class ImageUploadStatus constructor (val file: File) {
    class Complete(file: File) : ImageUploadStatus(file)
    class Failed(file: File) : ImageUploadStatus(file)
    class Uploading(file: File) : ImageUploadStatus(file)
}
