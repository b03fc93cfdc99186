/*
 * Receives the file picked by the image picker and passes it to the fragment's view model for
 * upload, with the input id, HTTP call and three trackers from the triggering input action.
 */
package se.caldevio.android.kotlin.screen.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

import java.io.File

import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent

private class ImagePickerFileConsumer(
    private val fragment: ScreenFragment,
    private val inputAction: ScreenInputEvent.InputAction.ImagePicker
) : Consumer<File> {

    override fun accept(file: File) {
        fragment.screenViewModel.uploadFile(
            inputAction.inputId,
            inputAction.httpCall,
            file,
            System.currentTimeMillis().toString(),
            inputAction.uploadInitiatedTracker,
            inputAction.uploadFailedTracker,
            inputAction.uploadDoneTracker
        )
    }
}
