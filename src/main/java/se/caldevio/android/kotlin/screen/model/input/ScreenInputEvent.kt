/*
 * Sets out how input parts report to their host: value updates, submits, and requests for actions
 * the host carries out. These actions include picking a country and uploading, removing or
 * retrying an image file.
 */
package se.caldevio.android.kotlin.screen.model.input

import java.io.File

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.screen.model.action.SubmitInputsParameters
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

interface ScreenInputEvent {
    var inputEventListener: Listener?

    interface Listener {
        fun onInputUpdate(inputEvent: InputEvent)
        fun onInputsSubmit(submitInputsParameters: SubmitInputsParameters)
        fun requestAction(inputAction: InputAction)
    }

    /**
     * Sealed, so a when over InputAction can cover every subclass; each subclass passes its
     * inputId to the base.
     */
    sealed class InputAction(val inputId: String) {
        class OpenCountryPicker(inputId: String) : InputAction(inputId)

        /**
         * Every tracker is nullable, so any upload stage may go untracked.
         */
        class ImagePicker(
            inputId: String,
            val httpCall: FlexHttpCall,
            val uploadClickedTracker: CustomStructuredEvent?,
            val uploadInitiatedTracker: CustomStructuredEvent?,
            val uploadFailedTracker: CustomStructuredEvent?,
            val uploadDoneTracker: CustomStructuredEvent?,
            val uploadCancelTracker: CustomStructuredEvent?
        ) : InputAction(inputId)

        class RemoveImage(
            inputId: String,
            val key: String,
            val uploadCancelTracker: CustomStructuredEvent?
        ) : InputAction(inputId)
        /**
         * Unlike ImagePicker, carries the file to send again and its key, plus a retry tracker.
         */
        class RetryFileUpload(
            inputId: String,
            val httpCall: FlexHttpCall,
            val key: String,
            val file: File,
            val uploadInitiatedTracker: CustomStructuredEvent?,
            val uploadFailedTracker: CustomStructuredEvent?,
            val uploadDoneTracker: CustomStructuredEvent?,
            val uploadRetryTracker: CustomStructuredEvent?
        ) : InputAction(inputId)
    }

    data class ImageUploadResponse(
        val response: Any,
        val previewUrl: String?
    )
}
