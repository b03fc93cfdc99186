/*
 * Fills a wait-time header row from a WaitTimeHeaderPart: the time text with its accessibility
 * label, tinted blob and mask images, and either a mask animation loaded from a URL or two tinted
 * fallback blobs. The companion create inflates the row, and setup runs on each bind. When the
 * part has an animation URL, the outer and inner blobs are hidden. They come back through
 * showBlobs at once when there is no URL, or later if the animation's failure listener fires,
 * which also sends the error to RemoteLog.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.databinding.ViewHolderScreenWaitTimeHeaderBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.screen.model.WaitTimeHeaderPart

class ScreenWaitTimeHeaderViewHolder private constructor(
    val binding: ViewHolderScreenWaitTimeHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun setup(part: WaitTimeHeaderPart) {
        binding.waitTimeHeaderTimeValue.setXMLAttributedText(part.timeText)
        binding.waitTimeHeaderTimeValue.contentDescription = part.accessibilityLabel
        // Removes the extra font padding above and below the text.
        binding.waitTimeHeaderTimeValue.includeFontPadding = false

        binding.waitTimeHeaderBlob.setColorFilter(part.blobColor.value)
        binding.waitTimeHeaderMask.setColorFilter(part.maskColor.value)

        val animationUrl = part.animationUrl
        if (animationUrl != null) {
            binding.waitTimeHeaderOuterBlob.visibility = View.GONE
            binding.waitTimeHeaderInnerBlob.visibility = View.GONE
            // The listener captures this bind's part, so a failure that arrives later tints the
            // blobs with this part's colors.
            binding.waitTimeHeaderMaskAnimation.setFailureListener {
                RemoteLog.e("ScreenWaitTimeHeaderViewHolder", "Animation failed to load", it)
                showBlobs(part)
            }
            binding.waitTimeHeaderMaskAnimation.setAnimationFromUrl(animationUrl)
        } else {
            showBlobs(part)
        }
    }

    /**
     * Sets both colors before making the blobs visible.
     */
    private fun showBlobs(part: WaitTimeHeaderPart) {
        binding.waitTimeHeaderOuterBlob.setColorFilter(part.outerBlobColor.value)
        binding.waitTimeHeaderInnerBlob.setColorFilter(part.innerBlobColor.value)
        binding.waitTimeHeaderOuterBlob.visibility = View.VISIBLE
        binding.waitTimeHeaderInnerBlob.visibility = View.VISIBLE
    }

    companion object {
        fun create(parent: ViewGroup): ScreenWaitTimeHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // This changes the RecyclerView itself, not the inflated row, and it runs on every
            // create call.
            parent.clipChildren = true

            // attachToRoot is false because the RecyclerView adds the row itself; parent only
            // supplies layout params.
            val binding = ViewHolderScreenWaitTimeHeaderBinding.inflate(
                inflater,
                parent,
                false
            )
            return ScreenWaitTimeHeaderViewHolder(binding)
        }
    }
}
