/*
 * Renders an image-upload input as a horizontally scrolling list with an error line. setup
 * rebuilds one shared item list from an ImageUploadInputPart: upload entries first, then existing
 * images, with an upload button at the front while the count is under the limit. That same list
 * instance is given to both the spacing decoration and the adapter, so padding set on its items
 * reaches both. The adapter is given this view, and onClick reads the item from the clicked view's
 * tag and forwards it to the input listener or the action listener; setup must run before any
 * click.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewImageUploadInputBinding
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.ImageUploadInputPart
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.action.ViewImageAction
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent.InputAction
import se.caldevio.android.kotlin.screen.ui.adapter.ImageUploadAdapterListElement
import se.caldevio.android.kotlin.screen.ui.adapter.ImageUploadInputAdapter
import se.caldevio.android.kotlin.util.DpUtil

class ImageUploadInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrSet: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttrSet), View.OnClickListener, KoinComponent {

    private val appFont: AppFont by inject()
    /**
     * Holds the row's items in display order. It is cleared in place rather than replaced on each
     * setup, because the decoration and adapter hold this same instance.
     */
    private val recyclerViewItems = mutableListOf<ImageUploadAdapterListElement>()
    /**
     * Assigned only in setup; a click arriving before setup reads it and throws
     * UninitializedPropertyAccessException, as does the holder below.
     */
    private lateinit var inputListener: ScreenInputEvent
    private lateinit var actionViewHolder: ScreenActionViewHolder
    /**
     * Inflated without a parent, so its root is attached by hand in init.
     */
    private val binding = ViewImageUploadInputBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)
    }

    @SuppressLint("WrongConstant")
    fun setup(
        imageUploadInputPart: ImageUploadInputPart,
        inputListener: ScreenInputEvent,
        actionViewHolder: ScreenActionViewHolder
    ) {
        this.inputListener = inputListener
        this.actionViewHolder = actionViewHolder
        // Clearing first keeps a second setup call from appending to the previous items.
        recyclerViewItems.clear()

        setupErrorMessage(imageUploadInputPart.margins)
        updateError(imageUploadInputPart)
        imageUploadInputPart.images?.forEach {
            recyclerViewItems.add(
                ImageUploadAdapterListElement.Image(
                    it.image,
                    imageUploadInputPart.cellProperty
                )
            )
        }

        // Reversing and then inserting each at index 0 keeps the original order at the front:
        // uploads [A, B] become [B], then [A, B], placed ahead of the existing images.
        imageUploadInputPart.uploadedImages.reversed().forEach {
            recyclerViewItems.add(
                0,
                ImageUploadAdapterListElement.UploadImage(
                    it,
                    imageUploadInputPart.uploadButton?.uploadingText,
                    imageUploadInputPart.uploadButton?.uploadingFailedText,
                    imageUploadInputPart.uploadButton?.uploadRetryText,
                    imageUploadInputPart.uploadButton?.uploadInitiatedTracker,
                    imageUploadInputPart.uploadButton?.uploadFailedTracker,
                    imageUploadInputPart.uploadButton?.uploadDoneTracker,
                    imageUploadInputPart.uploadButton?.uploadRetryClickedTracker,
                    imageUploadInputPart.uploadButton?.uploadCancelledTracker,
                    imageUploadInputPart.uploadButton?.clearable ?: false,
                    imageUploadInputPart.cellProperty
                )
            )
        }
        // Only the vertical margins go on this view; the leading and trailing margins become
        // padding on the first and last cells below.
        val leadingHorizontalMargin =
            imageUploadInputPart.margins.copy(leading = 0, trailing = 0)
        applyMargins(leadingHorizontalMargin)

        imageUploadInputPart.bgColor?.let {
            setBackgroundColor(it.value)
        }

        // True while successful uploads plus existing images stay below maxUploads; uploads in any
        // other state are not counted. E.g. 2 successes and 1 image with maxUploads 4 gives 3 < 4,
        // so the button is added.
        val surpassedMaxUpload = (imageUploadInputPart.uploadedImages.filterIsInstance(
            ImageUploadInputPart.UploadedImageState.Success::class.java
        ).size + (imageUploadInputPart.images?.size ?: 0)) < imageUploadInputPart.maxUploads

        if (surpassedMaxUpload) {
            // Nothing is added when the part has no uploadButton; otherwise the button goes to
            // index 0, ahead of every upload entry.
            imageUploadInputPart.uploadButton?.let { uploadButton ->
                recyclerViewItems.add(
                    0,
                    ImageUploadAdapterListElement.UploadButton(
                        imageUploadInputPart.inputId,
                        FlexHttpCall(
                            uploadButton.endpoint.url,
                            BaseHttpCall.Method.MULTIPART,
                            uploadButton.endpoint.body
                        ),
                        uploadButton.uploadIcon,
                        uploadButton.uploadText,
                        uploadButton.backgroundColor,
                        uploadButton.borderColor,
                        uploadButton.uploadIconSize,
                        uploadButton.uploadClickedTracker,
                        uploadButton.uploadInitiatedTracker,
                        uploadButton.uploadDoneTracker,
                        uploadButton.uploadFailedTracker,
                        uploadButton.uploadCancelledTracker,
                        imageUploadInputPart.cellProperty,
                        imageUploadInputPart.margins
                    )
                )
            }
        }

        // Add leading spacing to the first element in the row; a part with no images and no
        // button has no elements.
        recyclerViewItems.firstOrNull()?.cellProperty =
            imageUploadInputPart.cellProperty.copy(
                padding = Padding(
                    imageUploadInputPart.cellProperty.padding.top,
                    imageUploadInputPart.cellProperty.padding.bottom,
                    imageUploadInputPart.margins.leading,
                    imageUploadInputPart.cellProperty.padding.trailing
                )
            )

        // Add trailing spacing to the last element in the row
        recyclerViewItems.lastOrNull()?.cellProperty =
                imageUploadInputPart.cellProperty.copy(
                    padding = Padding(
                        imageUploadInputPart.cellProperty.padding.top,
                        imageUploadInputPart.cellProperty.padding.bottom,
                        if (recyclerViewItems.size == 1) imageUploadInputPart.margins.leading
                        else imageUploadInputPart.cellProperty.padding.leading,
                        imageUploadInputPart.margins.trailing
                    )
                )

        // Every setup reconfigures the RecyclerView from scratch, including a new layout manager
        // and adapter.
        binding.recyclerView.apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Removing old decorations stops spacing from stacking when setup runs again on the
            // same view.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            // The spacing is given in dp and converted to pixels for the decoration.
            val spacingInPx = DpUtil.pxFromDp(
                context,
                imageUploadInputPart.cellProperty.spacing
            )
            // The decoration receives the live item list, so it sees the first and last padding
            // set above.
            addItemDecoration(
                ImageUploadDecoration(
                    spacingInPx,
                    recyclerViewItems
                )
            )
            itemAnimator = DefaultItemAnimator()
            // A new adapter is built over the shared list, so the items assembled above are shown
            // together.
            adapter =
                ImageUploadInputAdapter(
                    this@ImageUploadInputView,
                    recyclerViewItems
                )
        }
    }

    /**
     * Dispatches on the clicked view's tag; tags of any other type are ignored.
     */
    override fun onClick(view: View?) {
        // A null view carries no tag, so there is nothing to dispatch.
        view ?: return
        // Each list item carries its data in the view tag
        when (val item = view.tag) {
            is ImageUploadAdapterListElement.UploadButton -> {
                // Turns the button's upload endpoint and trackers into an image-picker request; no
                // request is made when inputEventListener is null.
                inputListener.inputEventListener?.requestAction(
                    InputAction.ImagePicker(
                        item.inputId,
                        item.endpoint,
                        item.uploadClickedTracker,
                        item.uploadInitiatedTracker,
                        item.uploadFailedTracker,
                        item.uploadDoneTracker,
                        item.uploadCancelledTracker
                    )
                )
            }

            is InputAction.RetryFileUpload -> {
                // Retry and remove tags are already action objects, so they are forwarded
                // unchanged.
                inputListener.inputEventListener?.requestAction(item)
            }

            is InputAction.RemoveImage -> {
                inputListener.inputEventListener?.requestAction(item)
            }

            is ImageUploadAdapterListElement.Image -> {
                // Opening an image goes through the action listener, not the input listener, and
                // passes the clicked view as the event source.
                actionViewHolder.actionListener?.onAction(
                    ActionEvent(
                        view,
                        ViewImageAction(data = item.image)
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Styles the error text with the regular app font, the alert colour and 13sp. Only the
     * horizontal margins are applied, so the text lines up with the cells' leading padding.
     */
    private fun setupErrorMessage(
        margins: Margins
    ) {
        binding.errorMessage.apply {
            typeface = appFont.regular
            setTextColor(ColorReference.Companion.alert)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
            applyMargins(Margins(leading = margins.leading, trailing = margins.trailing))
        }
    }

    private fun updateError(
        part: ImageUploadInputPart
    ) {
        // Shown only when the part is in the error state and has a message; otherwise it is set to
        // gone and takes no space.
        if (part.isInErrorState && part.error != null) {
            binding.errorMessage.apply {
                text = part.error
                visible()
            }
        } else {
            binding.errorMessage.gone()
        }
    }

}
