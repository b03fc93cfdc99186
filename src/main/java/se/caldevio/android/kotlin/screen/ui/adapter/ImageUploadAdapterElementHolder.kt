/*
 * Shared contract that lets the upload adapter bind any ImageUploadAdapterListElement through a
 * single setup call.
 */
package se.caldevio.android.kotlin.screen.ui.adapter

interface ImageUploadAdapterElementHolder {
    fun setup(element: ImageUploadAdapterListElement)
}
