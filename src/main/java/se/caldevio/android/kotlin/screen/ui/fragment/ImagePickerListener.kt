/*
 * Callbacks marking when an image picker session starts and ends.
 */
package se.caldevio.android.kotlin.screen.ui.fragment

interface ImagePickerListener {

    fun onImagePickerEnded()
    fun onImagePickerStarted()
}
