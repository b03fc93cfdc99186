/*
 * Binds one upload-image cell of a RecyclerView, sizing its image and overlay containers from the
 * element's cell properties and then showing the variant for its success, uploading or failed
 * state. Views are recycled, so setup first clears the cell click listener and hides the
 * uploading, failed and remove views, and each state branch turns only its own views back on.
 * Retry and remove taps both go to the one listener passed in, and the action to perform travels
 * in the tapped view's tag as a ScreenInputEvent.InputAction. The companion create inflates the
 * binding and tints the progress bar before building the holder.
 */
package se.caldevio.android.kotlin.screen.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ItemUploadInputUploadImageBinding
import se.caldevio.android.kotlin.activity.ViewImageActivity
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.increaseHitArea
import se.caldevio.android.kotlin.extension.loadUri
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.ImageUploadInputPart
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.Language

class UploadImageViewHolder(
    val binding: ItemUploadInputUploadImageBinding,
    var listener: View.OnClickListener
) : RecyclerView.ViewHolder(binding.root), ImageUploadAdapterElementHolder, KoinComponent {

    /**
     * Resolved lazily through Koin on first access; it is read only for the remove button's
     * content description.
     */
    private val language: Language by inject()
    override fun setup(element: ImageUploadAdapterListElement) {
        // Elements of any other type are ignored, so the views keep whatever an earlier bind left
        // on them.
        if (element !is ImageUploadAdapterListElement.UploadImage) return

        itemView.tag = element
        // Cleared on every bind so a recycled view does not keep opening an earlier preview; only
        // a Success state with a non-null previewUrl sets it again.
        itemView.setOnClickListener(null)

        // Cell sizes are given in dp and converted to pixels once here for all the layers.
        val cellWidth = DpUtil.pxFromDp(itemView.context, element.cellProperty.size.width)
        val cellHeight = DpUtil.pxFromDp(itemView.context, element.cellProperty.size.height)

        // One LayoutParams object is shared by the image and both overlays, so the overlays cover
        // the image at exactly the cell size.
        val layoutParams = FrameLayout.LayoutParams(cellWidth, cellHeight)
        binding.image.layoutParams = layoutParams
        binding.uploadingContainer.layoutParams = layoutParams
        binding.failedContainer.layoutParams = layoutParams
        // The spinner is one sixth of the cell each way with integer division, e.g. a 120 by 90 px
        // cell gives a 20 by 15 px spinner.
        binding.progressBar.layoutParams = LinearLayout.LayoutParams(
            layoutParams.width / 6,
            layoutParams.height / 6
        )

        val padding = element.cellProperty.padding
        // The cell's padding is applied as outer margins on each layer, keeping the image and
        // overlays aligned.
        val margins = Margins(padding.top, padding.bottom, padding.leading, padding.trailing)

        binding.image.applyMargins(margins)
        binding.uploadingContainer.applyMargins(margins)
        binding.failedContainer.applyMargins(margins)

        // Reset before the state switch so views shown for a previous state of a recycled cell do
        // not stay visible.
        binding.uploadingContainer.gone()
        binding.failedContainer.gone()
        binding.removeImage.gone()

        when (val uploadImageState = element.uploadImageState) {
            is ImageUploadInputPart.UploadedImageState.Success -> {
                binding.image.loadUri(
                    Uri.fromFile(uploadImageState.uploadedImage.file),
                    DpUtil.pxFromDp(itemView.context, element.cellProperty.cornerRadius)
                )

                // Tapping the cell opens the full-screen viewer only when a preview URL exists.
                uploadImageState.previewUrl?.let { url ->
                    itemView.setOnClickListener {
                        itemView.context.startActivity(
                            ViewImageActivity.intent(itemView.context, url)
                        )
                    }
                }

                // In the success state the remove button appears only for clearable elements,
                // while a failed upload always offers it.
                if (element.clearable) {
                    binding.removeImage.apply {
                        enableRemoveImageButton(
                            this, element
                        )
                    }
                }
            }

            is ImageUploadInputPart.UploadedImageState.Uploading -> {
                GradientDrawable().apply {
                    // Parsed ARGB string giving a translucent dark overlay over the image preview.
                    setColor(ColorStateList.valueOf(Color.parseColor("#BF000000")))
                    cornerRadius =
                        DpUtil.pxFromDp(itemView.context, element.cellProperty.cornerRadius)
                            .toFloat()
                    binding.uploadingContainer.background = this
                }

                binding.uploadingContainer.visible()
                binding.uploadingText.setXMLAttributedText(element.uploadingText)
                binding.image.setImageURI(Uri.fromFile(uploadImageState.file))
                binding.image.loadUri(
                    Uri.fromFile(
                        uploadImageState.file
                    ),
                    DpUtil.pxFromDp(itemView.context, element.cellProperty.cornerRadius)
                )
            }

            is ImageUploadInputPart.UploadedImageState.Failed -> {
                GradientDrawable().apply {
                    setColor(ColorStateList.valueOf(Color.parseColor("#BF000000")))
                    cornerRadius =
                        DpUtil.pxFromDp(itemView.context, element.cellProperty.cornerRadius)
                            .toFloat()
                    binding.failedContainer.background = this
                }

                binding.failedContainer.visible()
                binding.failedText.setXMLAttributedText(element.uploadingFailedText)
                binding.image.loadUri(
                    Uri.fromFile(
                        uploadImageState.file
                    ),
                    DpUtil.pxFromDp(itemView.context, element.cellProperty.cornerRadius)
                )

                // The failed icon is sized in dp before conversion, as one eighth of the cell,
                // e.g. an 80 dp wide cell gives a 10 dp wide icon.
                binding.failedImage.layoutParams = LinearLayout.LayoutParams(
                    DpUtil.pxFromDp(itemView.context, element.cellProperty.size.width / 8),
                    DpUtil.pxFromDp(itemView.context, element.cellProperty.size.height / 8)
                )
                binding.failedRetry.setXMLAttributedText(element.uploadRetryText)
                // The tag holds everything needed to repeat the upload (input id, HTTP call, key,
                // file and all four trackers), so the listener can act on the tag alone.
                binding.failedRetry.tag = ScreenInputEvent.InputAction.RetryFileUpload(
                    uploadImageState.inputId,
                    uploadImageState.httpCall,
                    uploadImageState.key,
                    uploadImageState.file,
                    element.uploadInitiatedTracker,
                    element.uploadFailedTracker,
                    element.uploadDoneTracker,
                    element.uploadRetryTracker
                )
                binding.failedRetry.setOnClickListener(listener)
                // Widens the small retry label's touch target without changing its layout.
                binding.failedRetry.increaseHitArea(4f, 4f, 4f, 12f)

                binding.removeImage.apply {
                    enableRemoveImageButton(this, element)
                }
            }

            else -> {
                // Unknown states are only logged; the overlays and remove button stay hidden from
                // the reset above.
                RemoteLog.w(
                    "UploadImageViewHolder",
                    "element.uploadImageState=${element.uploadImageState} | No-Op else clause, did you forget to add a branch?"
                )
            }
        }
    }

    /**
     * Shows the remove button and tags it with a RemoveImage action built from the element's input
     * id, key and cancel tracker, routing the tap to the shared listener.
     */
    private fun enableRemoveImageButton(removeImage: View, listElement: ImageUploadAdapterListElement.UploadImage) {
        removeImage.visible()
        removeImage.contentDescription = language.getString("delete")
        removeImage.tag = ScreenInputEvent.InputAction.RemoveImage(
            listElement.uploadImageState.inputId,
            listElement.uploadImageState.key,
            listElement.uploadCancelledTracker
        )
        removeImage.setOnClickListener(listener)
        removeImage.increaseHitArea(12f, 12f, 12f, 12f)
    }

    companion object {
        const val VIEW_TYPE = 1

        fun create(parent: ViewGroup, listener: View.OnClickListener): UploadImageViewHolder {
            val binding = ItemUploadInputUploadImageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            // The brand tint is set once when the view is inflated, not on each bind.
            binding.progressBar.indeterminateTintList =
                ColorStateList.valueOf(ColorReference.primary)
            return UploadImageViewHolder(binding, listener)
        }
    }
}
