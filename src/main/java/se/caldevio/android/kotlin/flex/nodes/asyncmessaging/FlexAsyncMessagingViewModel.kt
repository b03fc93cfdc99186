/*
 * Drives an async messaging screen. It holds the typed message text and the list of uploaded
 * attachments, uploads picked image files, sends the message, and reports each outcome through
 * LiveData. Attachments are checked for count by validateBeforeAddingNewAttachment and for size by
 * validateAndAddSelectedFile, which then uploads them. Only successful uploads enter the list,
 * newest first. Typing goes through onTextInputChange, which fires the configured
 * http_message_update calls, while sendMessage cancels any pending delayed call before posting the
 * text and attachment references. Between resume and pause, the screen reloads on a timer.
 */
package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.timer.IntervalTimer
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.model.MediaTypes
import se.caldevio.android.kotlin.common.model.withMediaType
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.screen.ActionViewModel
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenViewModel
import se.caldevio.android.kotlin.tracker.AsyncMessagingAttachmentUploadCompleted
import se.caldevio.android.kotlin.tracker.AsyncMessagingAttachmentUploadDeleted
import se.caldevio.android.utils.SingleLiveEvent
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The AsyncMessaging data and FlexContext are passed as parameters when the view model is
 * requested. The timer comes from Koin and the tracker from SnowplowTracker.get().
 */
val flexAsyncMessagingViewModelModule = module {
    viewModel { (messaging: FlexFragmentData.AsyncMessaging, context: FlexContext) ->
        FlexAsyncMessagingViewModel(
            messaging,
            get<IntervalTimer>(),
            SnowplowTracker.get(),
            context
        )
    }
}

/**
 * flexContext goes to ScreenViewModel and is reused as the context for every HTTP call made here.
 */
class FlexAsyncMessagingViewModel(
    val data: FlexFragmentData.AsyncMessaging,
    private val intervalTimer: IntervalTimer,
    private val tracker: SnowplowTracker,
    flexContext: FlexContext
) : ScreenViewModel(flexContext) {

    /**
     * Holds only attachments whose upload succeeded, newest at index 0, and is exposed read-only
     * through attachments.
     */
    private val _attachments: MutableList<AttachmentListElement> = mutableListOf()
    private val _sendMessageText = MutableLiveData<String?>()
    private val _sendMessageStatus = MutableLiveData<SendMessageStatus?>()
    private val _attachmentsUI = SingleLiveEvent<AttachmentsState>()
    private val _fileValidationStation = SingleLiveEvent<FileValidationState>()
    private val _preUploadValidation = SingleLiveEvent<PreUploadValidation>()

    /**
     * Holds the pending delayed http_message_update call. While it is active, further typing sends
     * nothing new.
     */
    var messageHttpUpdateInteractionJob: Job? = null
    private val tag = FlexAsyncMessagingViewModel::class.java.simpleName

    var requestCodeForImageUploadPrompt: Int? = null

    val sendMessageText: LiveData<String?>
        get() = _sendMessageText

    fun setSendTextMessage(text: String?){
        _sendMessageText.value = text
    }

    /**
     * Empty input is ignored while no text has been set, so clearing an already empty field makes
     * no calls. Once the text is non-null, every change, including clearing to an empty string, is
     * stored and fires the interactions.
     */
    fun onTextInputChange(text: String?) {
        if (_sendMessageText.value == null && text.isNullOrEmpty()){
            return
        }

        _sendMessageText.value = text

        checkAndRunMessageUpdateInteractions()
    }

    val sendMessageStatus: LiveData<SendMessageStatus?>
        get() = _sendMessageStatus

    val attachments: List<AttachmentListElement>
        get() = _attachments

    val attachmentsUIState: LiveData<AttachmentsState>
        get() = _attachmentsUI

    val fileValidationState: LiveData<FileValidationState>
        get() = _fileValidationStation

    val preUploadValidation: LiveData<PreUploadValidation>
        get() = _preUploadValidation

    /**
     * Example: with a limit of 3 and 3 attachments, this returns true. With no attachmentUpload it
     * logs a warning and returns true, so validateBeforeAddingNewAttachment reports the limit as
     * reached.
     */
    private fun reachedMaxNumberOfUploadsPerMessage() : Boolean {
        val maxNumberOfAttachments = data.attachmentUpload?.maxNumberOfAttachments
        return if (maxNumberOfAttachments != null) {
            attachments.size >= maxNumberOfAttachments
        } else {
            RemoteLog.w(tag, "reachedMaxNumberOfUploadsPerMessage() shouldn't have been triggered.")
            true
        }
    }

    /**
     * The byte length is divided by 1024 using integer division and must strictly exceed
     * maxFileSize. With a limit of 500, a 512,000-byte file gives 500 and passes, while 513,024
     * bytes gives 501 and is rejected. With no attachmentUpload this returns false.
     */
    private fun notAllowedFileForAttachmentUpload(file: File) : Boolean {
        val allowedMaxFileSize = data.attachmentUpload?.maxFileSize
        return if (allowedMaxFileSize != null) {
            (file.length() / 1024) > allowedMaxFileSize
        } else {
            RemoteLog.w(tag, "allowedFile() shouldn't have been triggered.")
            false
        }
    }

    /**
     * Emits AddingItem first, then uploads the file tagged with the JPEG media type, whatever the
     * file holds. On success the returned id is paired with the file and inserted at index 0,
     * AddedItem is emitted and a completion event is tracked. On failure the error is logged,
     * FailedUploading is emitted and the list is unchanged. With no attachmentUpload, only
     * AddingItem is emitted.
     */
    private fun addAttachment(file: File) {
        _attachmentsUI.value = AttachmentsState.AddingItem
        data.attachmentUpload?.call
            ?.file(file.withMediaType(MediaTypes.IMAGE_JPEG))
            ?.execute(
                this,
                FileUploadResponse::class.java,
                flexContext,
                { response ->
                    _attachments.add(0, AttachmentListElement.Uploaded(file, response.id))
                    _attachmentsUI.value = AttachmentsState.AddedItem
                    tracker.track(
                        AsyncMessagingAttachmentUploadCompleted(
                            attachmentType = AttachmentType.PHOTO.type,
                            conversationId = data.conversationId
                        )
                    )
                },
                { error ->
                    RemoteLog.e(tag, error.message)

                    _attachmentsUI.value = AttachmentsState.FailedUploading
                },
            )
    }

    /**
     * Emits Empty no matter how many items were removed.
     */
    fun clearAttachments(){
        _attachments.clear()

        _attachmentsUI.value = AttachmentsState.Empty
    }

    /**
     * Does nothing while the text is null, so attachments cannot be sent until some text has been
     * set; an empty string still sends. The pending delayed update is cancelled first, so it is
     * dropped rather than sent after the message.
     */
    fun sendMessage() {
        _sendMessageText.value?.let { sendingText ->

            // cancel ongoing job
            cancelMessageUpdateInteractionJob()

            // With no sendMessageCall configured, no request is made and the status does not
            // change.
            data.sendMessageCall
                ?.let {
                    // On success, any completionAction is dispatched as an ActionEvent, then the
                    // text is reset to null and Success carries the sent text. On failure, Failed
                    // carries the API error and the text is kept. In both cases the attachment
                    // list is left as it is, since clearAttachments is separate.
                    _sendMessageStatus.value = SendMessageStatus.Loading

                    // Always yields a list, empty when nothing is attached. Any attachment in the
                    // list came from a successful upload through attachmentUpload, so
                    // attachmentUpload is set whenever this map runs.
                    val attachmentRequest = attachments
                        .filterIsInstance<AttachmentListElement.Uploaded>()
                        .map {
                            MessageAttachment(
                                referenceId = it.id,
                                referenceType = data.attachmentUpload!!.type
                            )
                        }

                    (it.body(SendMessageRequest(message = sendingText, attachments = attachmentRequest)) as FlexHttpCall)
                        .execute(
                            this,
                            ActionViewModel.HttpCallResponse::class.java,
                            flexContext,
                            { response ->

                                // intercept the optional result event
                                response.completionAction?.let { completionAction ->
                                    onActionEvent(ActionEvent(action = completionAction))
                                }

                                // reset message text
                                _sendMessageText.value = null

                                // update the UI state
                                _sendMessageStatus.value = SendMessageStatus.Success(sendingText)
                            },
                            { error ->
                                _sendMessageStatus.value = SendMessageStatus.Failed(apiError = error)
                            }
                        )
                }
        }
    }

    /**
     * For each http_message_update interaction, nothing happens if a delayed call is still active.
     * Otherwise the call is sent at once and sent again after debounceTimeInMillis. Example with
     * 500 ms: typing "a" sends at once and schedules a send at 500 ms. Typing "ab" at 200 ms sends
     * nothing new, and the send at 500 ms carries "ab".
     */
    private fun checkAndRunMessageUpdateInteractions() {
        for (interaction in data.interactions) {

            // if message http update interaction
            if (interaction is AsyncMessagingMessageHttpUpdate){

                // if the job are still running, just let it continue..
                if (messageHttpUpdateInteractionJob?.isActive == true) {
                    continue
                }

                // initial call
                sendMessageHttpUpdateInteraction(call = interaction.call)

                // delay the job by debounceTimeInMillis
                messageHttpUpdateInteractionJob = viewModelScope.launch {
                    // The delayed call reads the text when it runs, not the text that started the
                    // job.
                    delay(timeMillis = interaction.debounceTimeInMillis.toLong())
                    sendMessageHttpUpdateInteraction(call = interaction.call)
                }
            }
        }
    }

    private fun cancelMessageUpdateInteractionJob() {
        messageHttpUpdateInteractionJob?.let {
            it.cancel()
        }
    }

    /**
     * Sends the current text, or an empty string when it is null. The response is ignored and
     * failures are only logged.
     */
    internal fun sendMessageHttpUpdateInteraction(call: FlexHttpCall) {
        (call.body(MessageHttpUpdateInteractionRequest(message = sendMessageText.value ?: "")) as FlexHttpCall)
            .execute(
                this,
                ActionViewModel.HttpCallResponse::class.java,
                flexContext,
                { _ ->
                },
                { error ->
                    RemoteLog.e(tag, error.message)
                })
    }

    /**
     * With no reloadScreenInterval, no timer starts. Otherwise each tick calls reload().
     */
    fun startScreenPolling() {
        data.reloadScreenInterval?.let {
            // reloadScreenInterval is in seconds.
            intervalTimer.start(it.toLong(), TimeUnit.SECONDS) {
                reload()
            }
        }
    }

    fun stopScreenPolling() {
        intervalTimer.stop()
    }

    /**
     * resume and pause start and stop the polling timer, so the screen polls only between them.
     */
    fun resume() {
        startScreenPolling()
    }

    fun pause() {
        stopScreenPolling()
    }

    /**
     * first throws NoSuchElementException when no uploaded attachment has this id, so the id must
     * come from an element still in the list, such as the one carried by the adapter's Remove tag.
     * RemovedItem carries the remaining count, which is 0 after removing the last attachment.
     */
    fun removeAttachment(id: String){
        _attachments.first { it is AttachmentListElement.Uploaded && it.id == id }
            .let {
                _attachments.remove(it)

                _attachmentsUI.value = AttachmentsState.RemovedItem(totalItemsAfterRemoval = _attachments.size)

                tracker.track(
                    AsyncMessagingAttachmentUploadDeleted(
                        attachmentType = AttachmentType.PHOTO.type,
                        conversationId = data.conversationId
                    )
                )
            }
    }

    /**
     * A file over the limit emits ExceedsFileSize with the limit in kilobytes and is not uploaded.
     * Any other file goes to addAttachment.
     */
    fun validateAndAddSelectedFile(file: File) {
        // check max file size before uploading
        if (notAllowedFileForAttachmentUpload(file)){
            data.attachmentUpload?.maxFileSize?.let {
                _fileValidationStation.value = FileValidationState.ExceedsFileSize(allowedMaxFileSize = it)
            }?: kotlin.run {
                RemoteLog.w(tag, "Max File size is missing, this shouldn't be call here.")
            }

            return
        }

        addAttachment(file)
    }

    /**
     * Emits ExceedsMaxNumberOfUploads when the count limit is reached or no upload settings exist,
     * and PassedValidation otherwise.
     */
    fun validateBeforeAddingNewAttachment() {
        if (reachedMaxNumberOfUploadsPerMessage()){
            _preUploadValidation.value = PreUploadValidation.ExceedsMaxNumberOfUploads
        } else {
            _preUploadValidation.value = PreUploadValidation.PassedValidation
        }
    }

    /**
     * Has a single subclass, so the adapter's exhaustive when needs only one branch.
     */
    sealed class AttachmentListElement {
        class Uploaded(val file: File, val id: String) : AttachmentListElement()
    }

    enum class AttachmentType(val type: String){
        PHOTO("photo")
    }

    sealed class PreUploadValidation {
        object PassedValidation : PreUploadValidation()
        object ExceedsMaxNumberOfUploads: PreUploadValidation()
    }

    sealed class FileValidationState {
        class ExceedsFileSize(val allowedMaxFileSize: Int) : FileValidationState()
    }

    sealed class SendMessageStatus {
        object Loading : SendMessageStatus()
        data class Success(val sentText: String) : SendMessageStatus()
        data class Failed(val apiError: APIError) : SendMessageStatus()
    }

    sealed class AttachmentsState {
        object AddingItem : AttachmentsState()
        object AddedItem : AttachmentsState()
        object FailedUploading: AttachmentsState()
        class RemovedItem(val totalItemsAfterRemoval: Int): AttachmentsState()
        object Empty: AttachmentsState()
    }

    sealed class ImageUploadStatus(val file: File) {
        class Uploading(file: File): ImageUploadStatus(file)
        class Complete(file: File): ImageUploadStatus(file)
        class Failed(file: File): ImageUploadStatus(file)
    }

    /**
     * Request body for sendMessage. attachments is an empty list, not null, when nothing is
     * attached.
     */
    data class SendMessageRequest(
        val message: String,
        val attachments: List<MessageAttachment>?
    )

    /**
     * referenceId is the id returned by the upload, and referenceType is the configured
     * attachmentUpload.type.
     */
    data class MessageAttachment(
        val referenceId: String,
        val referenceType: String
    )

    /**
     * Body of an http_message_update interaction: the text typed so far.
     */
    data class MessageHttpUpdateInteractionRequest(
        val message: String
    )

    /**
     * Only the id is kept from this response, and it becomes the attachment's reference.
     */
    data class FileUploadResponse(val id: String)
}
