/*
 * Callbacks reporting an image file's upload: uploading, completed, failed.
 */
package se.caldevio.android.kotlin.screen.ui.fragment

import java.io.File

interface ImageUploadListener {

    fun onUploading(file: File)
    fun onComplete(file: File)
    fun onFailed(file: File)
}
