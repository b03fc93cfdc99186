/*
 * Runs an asynchronous messaging screen where the user types text, attaches images and sends them
 * through FlexAsyncMessagingViewModel. The fragment's JSON arguments are parsed into args, and the
 * view model is created from them. User actions such as typing, tapping send or adding an
 * attachment call into the model. The model answers through LiveData states, which onCreateView
 * observes to switch buttons, the loading indicator, the attachment list and the error styling.
 * Image picking either launches the photo picker for request code 17 or is matched in
 * onActivityResult against the code stored on the model. The screen list is also re-scrolled when
 * its height changes, using an offset built up from tracked scrolls.
 */
package se.caldevio.android.kotlin.flex.nodes.asyncmessaging

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.reflect.TypeToken
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.caldevio.android.R
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.TouchListener
import se.caldevio.android.kotlin.common.utils.afterTextChanged
import se.caldevio.android.kotlin.common.utils.clearText
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.FragmentParamsNotInitializedException
import se.caldevio.android.kotlin.flex.models.FlexAsyncMessagingNode
import se.caldevio.android.kotlin.flex.models.FlexFragmentData
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

@Suppress("TooManyFunctions")
class FlexAsyncMessagingFragment :
    ScreenFragment(),
    TouchListener {

    /**
     * Has a single method that binds one attachment list element to whatever implements it.
     */
    interface AttachmentAdapterElementHolder {
        fun setup(element: FlexAsyncMessagingViewModel.AttachmentListElement)
    }

    /**
     * Instances travel in a view's tag, and the click lambda given to the attachment adapter reads
     * the tag back. Remove carries the attachment id that is passed to model.removeAttachment.
     */
    sealed class AttachmentClickAction {
        class Remove(val id: String) : AttachmentClickAction()
    }

    /**
     * Hands the base class the same lazily created view model this fragment uses, so both observe
     * and drive one instance.
     */
    override fun instantiateViewModel(): FlexAsyncMessagingViewModel = model

    // Fragment parameters are stored as JSON in the arguments bundle
    private val args: FlexFragmentData.AsyncMessaging by lazy {
        // Reading args with no arguments bundle or no "fragment_params" key throws. This first
        // happens when the model is created or when setMessageInputContainerVisibility runs.
        val json = arguments?.getString("fragment_params", null)
            ?: throw FragmentParamsNotInitializedException
        // The anonymous TypeToken subclass captures the full type, matching the one create() uses
        // when writing the JSON.
        val type = object : TypeToken<FlexFragmentData.AsyncMessaging>(javaClass) {}.type
        // A null parse result is also treated as missing parameters rather than passed on.
        val data = GsonInstance.default.fromJson<FlexFragmentData>(json, type)
            ?: throw FragmentParamsNotInitializedException
        data as FlexFragmentData.AsyncMessaging
    }
    /**
     * Koin builds the view model lazily with args and flexContext as parameters, so the first
     * access to model also triggers parsing of args.
     */
    private val model: FlexAsyncMessagingViewModel by viewModel {
        parametersOf(args, flexContext)
    }

    /**
     * Always true: asks the base screen to scroll to the bottom whenever its parts change.
     */
    override val scrollBottomOnPartsChange: Boolean
        get() = true

    /**
     * Running sum of dy from scrolls made while the tracked scroll state is not idle. The layout
     * listener in onViewCreated reads it to limit how far it scrolls back when the list grows.
     */
    private var verticalScrollOffset: AtomicInteger = AtomicInteger(0)
    /**
     * Created on the first access, which is when onViewCreated sets it on the attachment list. It
     * is backed by model.attachments, so it only needs notifyDataSetChanged when the attachment
     * state changes.
     */
    private val attachmentUploadAdapter: FlexAsyncMessagingAttachmentUploadAdapter by lazy {
        FlexAsyncMessagingAttachmentUploadAdapter(
            { view ->
                (view.tag as? AttachmentClickAction)?.let { clickAction ->
                    when (clickAction) {
                        is AttachmentClickAction.Remove -> {
                            model.removeAttachment(clickAction.id)
                        }
                    }
                }
            },
            model.attachments
        )
    }
    /**
     * Each of these getters looks the view up again on every access and is null while no view
     * exists, which is why every use goes through a safe call.
     */
    private val sendButton: ImageButton? get() = view?.findViewById(R.id.sendButton)
    private val addAttachmentsButton: ImageButton? get() = view?.findViewById(R.id.addAttachmentsButton)
    private val sendTextView: EditText? get() = view?.findViewById(R.id.sendTextView)
    private val attachmentsRecyclerView: RecyclerView? get() = view?.findViewById(R.id.attachmentsRecyclerView)
    private val errorTextView: TextView? get() = view?.findViewById(R.id.errorTextView)
    private val messageInputContainer: ConstraintLayout? get() = view?.findViewById(R.id.messageInputContainer)
    /**
     * Registered in onCreate because activity-result launchers must be registered before the
     * fragment reaches the started state. It is launched from the upload prompt callback for
     * request code 17.
     */
    private lateinit var pickVisualMedia: ActivityResultLauncher<PickVisualMediaRequest>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The photo picker delivers a null uri when nothing is chosen, and that case is ignored. A
        // chosen uri is turned into a File by ImageUtil and then validated by the model.
        pickVisualMedia = registerForActivityResult(PickVisualMedia()) { uri ->
            if (uri == null) {
                return@registerForActivityResult
            }

            // 17 is the gallery request code
            ImageUtil.getFileFromRequest(
                context,
                17,
                uri
            )
                .subscribe({ file: File ->
                    model.validateAndAddSelectedFile(file)
                }, { throwable: Throwable ->
                    RemoteLog.e(TAG, "Failed to get file from camera/gallery", throwable)
                })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates the layout. v can be null, so later uses of it are safe calls.
        val v = super.onCreateView(
            inflater,
            container,
            R.layout.fragment_async_messaging
        )
        // Send is enabled only for non-empty text. The attachment observers below also enable it
        // regardless of text, and whichever state arrives last decides.
        model.sendMessageText.observe(
            viewLifecycleOwner,
            { sendMessageString: String? ->
                sendButton?.isEnabled = !(sendMessageString == null || sendMessageString.isEmpty())
            }
        )
        model.sendMessageStatus.observe(
            viewLifecycleOwner,
            { sendMessageStatus ->
                when (sendMessageStatus) {
                    // Loading resets the input styling and disables both buttons. The spinner is
                    // deferred, so a send that completes within 3 seconds never shows it.
                    FlexAsyncMessagingViewModel.SendMessageStatus.Loading -> {
                        initMessageInput()
                        v?.postDelayed(
                            {
                                // The delayed check re-reads the current status, because Success
                                // or Failed may have arrived during the delay.
                                if (model.sendMessageStatus.value == FlexAsyncMessagingViewModel.SendMessageStatus.Loading) {
                                    showLoading(true)
                                }
                            },
                            3_000L
                        )
                        sendButton?.isEnabled = false
                        addAttachmentsButton?.isEnabled = false
                    }
                    is FlexAsyncMessagingViewModel.SendMessageStatus.Success -> {
                        showLoading(false)
                        addAttachmentsButton?.isEnabled = true
                        model.clearAttachments()
                        sendButton?.isEnabled = true
                        sendTextView?.clearText()
                    }
                    is FlexAsyncMessagingViewModel.SendMessageStatus.Failed -> {
                        // On failure the typed text and attachments are kept and the buttons are
                        // re-enabled, so the user can retry with the error styling visible.
                        onSendError()
                        showLoading(false)
                        sendButton?.isEnabled = true
                        addAttachmentsButton?.isEnabled = true
                    }
                    // A null status value is ignored.
                    null -> {}
                }
            }
        )
        model.attachmentsUIState.observe(
            viewLifecycleOwner,
            { attachmentsState ->

                when (attachmentsState) {
                    is FlexAsyncMessagingViewModel.AttachmentsState.Empty -> {
                        // With no attachments the list is hidden and the current text is given
                        // back to the model through setSendTextMessage.
                        attachmentsRecyclerView?.gone()
                        model.setSendTextMessage(model.sendMessageText.value)
                    }
                    is FlexAsyncMessagingViewModel.AttachmentsState.AddingItem -> {
                        // The spinner started here is hidden again by AddedItem or
                        // FailedUploading.
                        showLoading(true)
                    }
                    is FlexAsyncMessagingViewModel.AttachmentsState.AddedItem -> {
                        // An attachment alone is enough to enable send, even with empty text.
                        sendButton?.isEnabled = true
                        attachmentsRecyclerView?.visible()
                        attachmentUploadAdapter.notifyDataSetChanged()
                        showLoading(false)
                    }
                    is FlexAsyncMessagingViewModel.AttachmentsState.RemovedItem -> {
                        attachmentUploadAdapter.notifyDataSetChanged()
                        // If items remain, the list stays visible with send enabled. Removing the
                        // last one is handled the same way as the Empty state.
                        if (attachmentsState.totalItemsAfterRemoval != 0) {
                            sendButton?.isEnabled = true
                            attachmentsRecyclerView?.visible()
                        } else {
                            attachmentsRecyclerView?.gone()
                            model.setSendTextMessage(model.sendMessageText.value)
                        }
                    }
                    is FlexAsyncMessagingViewModel.AttachmentsState.FailedUploading -> {
                        showLoading(false)
                        showError(
                            title = language.getString(
                                "messaging_photo_failed_add_photo_title"
                            ),
                            message = language.getString(
                                "messaging_photo_failed_add_photo_body"
                            ),
                            buttonText = language.getString(
                                "messaging_photo_failed_add_photo_button"
                            )
                        )
                    }
                }
            }
        )

        model.fileValidationState.observe(
            viewLifecycleOwner,
            { validationState ->
                when (validationState) {
                    is FlexAsyncMessagingViewModel.FileValidationState.ExceedsFileSize -> {
                        // The "[file size]" placeholder in the message is replaced with
                        // allowedMaxFileSize divided by 1024 plus "MB". For an integer value of
                        // 5120, that gives "5MB".
                        showError(
                            title = language.getString(
                                "messaging_photo_too_big_error_title"
                            ),
                            message =
                            language.getString(
                                "messaging_photo_too_big_error_body"
                            ).replace(
                                "[file size]",
                                "${validationState.allowedMaxFileSize / 1024}MB"
                            ),
                            buttonText = language.getString(
                                "messaging_photo_too_big_error_button"
                            )
                        )
                    }
                }
            }
        )
        model.preUploadValidation.observe(
            viewLifecycleOwner,
            { validationState ->
                when (validationState) {
                    is FlexAsyncMessagingViewModel.PreUploadValidation.ExceedsMaxNumberOfUploads -> {
                        // Raised when the attachment button is tapped while the upload limit is
                        // already reached, so no picker is opened.
                        showError(
                            title = language.getString(
                                "messaging_photo_limit_error_title"
                            ),
                            message = language.getString(
                                "messaging_photo_limit_error_body"
                            ),
                            buttonText = language.getString(
                                "messaging_photo_limit_error_button"
                            )
                        )
                    }
                    is FlexAsyncMessagingViewModel.PreUploadValidation.PassedValidation -> {
                        // The prompt reports the request code the user chose, and it is stored on
                        // the model so handleOnActivityResult can match the later result. Only
                        // code 17 launches the photo picker here, and any other code does nothing
                        // inside this lambda.
                        ImageUtil.promptImageUpload(
                            this,
                            { requestCode ->
                                model.requestCodeForImageUploadPrompt = requestCode

                                // 17 is the gallery request code
                                when (requestCode) {
                                    17 ->
                                        pickVisualMedia.launch(PickVisualMediaRequest(ImageOnly))
                                }
                            }
                        )
                    }
                }
            }
        )

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The input is refocused after sending so the user can keep typing.
        sendButton?.setOnClickListener {
            model.sendMessage()
            sendTextView?.requestFocus()
        }

        // Input and attachment button visibility depend only on whether args has a send call and
        // an attachment upload setting.
        setMessageInputContainerVisibility()

        sendTextView?.let {
            initMessageInput()
            it.typeface = appFont.regular
            it.hint = language.getString("async_messaging_compose_text_placeholder")
            // Every edit clears the error styling from a failed send before the text is passed to
            // the model.
            it.afterTextChanged {
                initMessageInput()
                model.onTextInputChange(it)
            }
        }

        errorTextView?.let {
            it.typeface = appFont.regular
            it.text = language.getString("async_messaging_compose_error")
            it.gone()
        }

        // This changes the soft input mode of the whole activity window, not only this fragment.
        // The window then resizes when the keyboard opens, which fires the layout listener below.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // heightDiff = oldBottom - bottom is positive when the list shrinks. For example, a bottom
        // of 1800 becoming 1200 gives 600, so the content is scrolled by 600 to keep the same
        // items in view. When the list grows, heightDiff is negative and the scroll back is
        // capped. With heightDiff -600 and an offset of -200, the offset is smaller, so the list
        // scrolls by -200. The scroll is posted so that it runs after the current layout pass.
        getScreenRecyclerView()?.let { recyclerView ->
            recyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                val heightDiff = oldBottom - bottom
                if (abs(heightDiff) > 0) {
                    recyclerView.post {
                        if (heightDiff > 0 ||
                            abs(verticalScrollOffset.get()) >= abs(heightDiff)
                        ) {
                            recyclerView.scrollBy(
                                0,
                                heightDiff
                            )
                        } else {
                            recyclerView.scrollBy(
                                0,
                                verticalScrollOffset.get()
                            )
                        }
                    }
                }
            }
            // Tracks the gesture sequence idle, dragging, settling, idle with compare-and-set, so
            // a state change that does not follow the sequence leaves the tracked value unchanged.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                var state = AtomicInteger(RecyclerView.SCROLL_STATE_IDLE)

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Any new state is adopted when starting from idle, so a settle without a drag
                    // (for example a programmatic smooth scroll) is also tracked.
                    state.compareAndSet(RecyclerView.SCROLL_STATE_IDLE, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            state.compareAndSet(
                                RecyclerView.SCROLL_STATE_IDLE,
                                newState
                            )
                        }
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                            state.compareAndSet(
                                RecyclerView.SCROLL_STATE_DRAGGING,
                                newState
                            )
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // Returning to idle succeeds from settling, or from dragging when a
                            // drag ends without a fling.
                            if (!state.compareAndSet(
                                RecyclerView.SCROLL_STATE_SETTLING,
                                newState
                            )
                            ) {
                                state.compareAndSet(
                                    RecyclerView.SCROLL_STATE_DRAGGING,
                                    newState
                                )
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only scroll distance from tracked, non-idle movement is added to the shared
                    // offset.
                    if (state.get() != RecyclerView.SCROLL_STATE_IDLE) {
                        verticalScrollOffset.getAndAdd(dy)
                    }
                }
            })
        }

        addAttachmentsButton?.setOnClickListener {
            // The result arrives later through preUploadValidation, which either shows the limit
            // error or opens the upload prompt.
            model.validateBeforeAddingNewAttachment()
        }

        addAttachmentsButton?.contentDescription = language.getString("messaging_photo_upload_icon")
        // The loop removes decorations from index 0 until none remain, so repeated setup never
        // stacks spacing.
        attachmentsRecyclerView?.apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
        }
        attachmentsRecyclerView?.let {
            it.adapter = attachmentUploadAdapter
        }
    }

    /**
     * The pending request code is cleared after handling, so a later unrelated result cannot match
     * it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        handleOnActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        model.requestCodeForImageUploadPrompt = null
    }

    /**
     * Returns true only when an upload prompt is pending and its code equals requestCode. In that
     * case the intent data is converted to a File asynchronously and validated by the model, and
     * failures are only logged.
     */
    private fun handleOnActivityResult(
        requestCode: Int,
        @Suppress("UNUSED_PARAMETER") resultCode: Int,
        data: Intent?
    ): Boolean {
        model.requestCodeForImageUploadPrompt?.let { pendingUploadPrompt ->

            if (pendingUploadPrompt != requestCode) {
                return false
            }

            val imagePickResult =
                ImageUtil.getFileFromRequest(
                    context,
                    requestCode,
                    data
                )

            imagePickResult
                .subscribe({ file: File ->
                    model.validateAndAddSelectedFile(file)
                }, { throwable: Throwable ->
                    RemoteLog.e(TAG, "Failed to get file from camera/gallery", throwable)
                })

            return true
        }

        return false
    }

    /**
     * Pushes the input's current text, or null without a view, to the model so its send-text state
     * starts in line with the field.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        model.setSendTextMessage(
            sendTextView?.text?.toString()
        )
    }

    override fun onResume() {
        super.onResume()
        // Paired with model.pause() in onPause, so the model's resume and pause follow the
        // fragment's foreground time.
        model.resume()
    }

    override fun onPause() {
        super.onPause()
        model.pause()
    }

    /**
     * Applies a node reached by an unwind: a node of another type is logged and ignored. Otherwise
     * the send call and reload interval are copied onto model.data and polling is restarted after
     * the interval is written. The screen is reloaded through onChange only when screenCall
     * differs.
     */
    override fun onNewNode(node: FlexNode) {
        super.onNewNode(node)
        if (node !is FlexAsyncMessagingNode) {
            RemoteLog.e(TAG, "Unwind action targets a node that has a different type")
            return
        }
        model.data.sendMessageCall = node.sendMessageCall
        model.data.reloadScreenInterval = node.reloadScreenInterval
        setMessageInputContainerVisibility()
        model.stopScreenPolling()
        model.startScreenPolling()

        if (node.screenCall != model.data.screenCall) {
            model.onChange(node.screenCall)
        }
    }

    /**
     * Hides the error text and replaces the input background with a fresh default drawable.
     */
    private fun initMessageInput() {
        errorTextView?.gone()
        sendTextView?.background = editTextDrawable()
    }

    private fun onSendError() {
        errorTextView?.visible()
        // A new drawable is built, so the default one used by initMessageInput is never changed.
        val drawable = editTextDrawable()
        context?.let {
            // Adds a 2dp alert-coloured stroke, only when a context is available.
            drawable.setStroke(
                DpUtil.pxFromDp(it, 2),
                ColorStateList.valueOf(
                    resources.getColor(
                        R.color.alert,
                        null
                    )
                )
            )
        }

        drawable.color =
            ColorStateList.valueOf(
                resources.getColor(
                    R.color.searchPlainBackground,
                    null
                )
            )
        sendTextView?.background = drawable
    }

    /**
     * Builds a rectangle with 8dp corners (skipped without a context) and a plain background
     * colour. The resources call requires the fragment to be attached.
     */
    private fun editTextDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        context?.let {
            drawable.cornerRadius =
                DpUtil.pxFromDp(it, 8).toFloat()
        }

        drawable.color =
            ColorStateList.valueOf(
                resources.getColor(
                    R.color.searchPlainBackground,
                    null
                )
            )
        return drawable
    }

    private fun setMessageInputContainerVisibility() {
        // The visibility is read from the fragment's original args, not from a node passed later
        // to onNewNode.
        messageInputContainer?.visibility = if (args.sendMessageCall != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        addAttachmentsButton?.visibility = if (args.attachmentUpload != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object {
        /**
         * Writes the data as JSON under "fragment_params" with the same key and TypeToken that
         * args uses to read it, so the two stay symmetric.
         */
        fun create(data: FlexFragmentData.AsyncMessaging): FlexAsyncMessagingFragment {
            val fragment = FlexAsyncMessagingFragment()
            val arguments = Bundle()
            val type = object : TypeToken<FlexFragmentData.AsyncMessaging>(fragment.javaClass) {}.type
            arguments.putString("fragment_params", GsonInstance.default.toJson(data as FlexFragmentData, type))
            fragment.arguments = arguments
            return fragment
        }
    }
}
