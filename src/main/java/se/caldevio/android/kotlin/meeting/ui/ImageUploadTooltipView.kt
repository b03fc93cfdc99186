/*
 * A ConstraintLayout tooltip that shows a thumbnail of a photo being uploaded, a status icon and a
 * localized status line. The constructor inflates the binding, adds its root as the only child and
 * styles the container once through setup. Callers then push each upload state through set, which
 * reloads the file's thumbnail and swaps icon and text for that state. AppFont is read during
 * setup, so it must be resolvable through Koin when the view is built; Language is first used in
 * set.
 */
package se.caldevio.android.kotlin.meeting.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout

import java.io.File

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.MeetingUploadPhotoTooltipBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.loadUri
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.Language

class ImageUploadTooltipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrSet: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttrSet), KoinComponent {

    /**
     * Every state carries the photo file; adding a subclass needs a matching branch in set.
     */
    sealed class ImageUploadStatus(val file: File) {
        class Uploading(file: File) : ImageUploadStatus(file)

        class Failed(file: File) : ImageUploadStatus(file)

        class Complete(file: File) : ImageUploadStatus(file)
    }

    private val language: Language by inject()
    val appFont: AppFont by inject()

    /**
     * Inflated without a parent, so the layout root's own layout_ attributes are not applied when
     * it is added in init.
     */
    private val binding: MeetingUploadPhotoTooltipBinding = MeetingUploadPhotoTooltipBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root)
        setup()
    }

    fun setup() {

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // The 12 dp radius is turned into pixels using that view's display density.
        shape.cornerRadius = DpUtil.pxFromDp(binding.uploadPhotoStatusContainer.context, 12).toFloat()
        // parseColor reads this eight-digit form as alpha followed by RGB.
        shape.color = ColorStateList.valueOf(Color.parseColor("#D9666666"))
        binding.uploadPhotoStatusContainer.background = shape

        binding.uploadPhotoStatusText.typeface = appFont.regular
    }

    /**
     * Every branch reloads the thumbnail from the file with 8 dp rounded corners.
     */
    fun set(imageUploadStatus: ImageUploadStatus) {
        when (imageUploadStatus) {
            is ImageUploadStatus.Uploading -> {
                binding.uploadPhotoStatusImage.loadUri(
                    uri = Uri.fromFile(imageUploadStatus.file),
                    cornerRadius = DpUtil.pxFromDp(binding.uploadPhotoStatusImage.context, 8).toFloat())

                // Uploading hides the icon with no space kept; Failed and Complete set an icon and
                // make it visible again, so moving between states restores it.
                binding.uploadPhotoStatusImageStatus.gone()
                binding.uploadPhotoStatusText.setText(language.getString("meeting_room_photo_upload_sending"))
            }
            is ImageUploadStatus.Failed -> {
                binding.uploadPhotoStatusImage.loadUri(
                    uri = Uri.fromFile(imageUploadStatus.file),
                    cornerRadius = DpUtil.pxFromDp(binding.uploadPhotoStatusImage.context, 8).toFloat())

                binding.uploadPhotoStatusImageStatus.setImageResource(R.drawable.ic_warning_exclamation_red)
                binding.uploadPhotoStatusImageStatus.visible()
                binding.uploadPhotoStatusText.setText(language.getString("meeting_room_photo_upload_sending_failed"))
            }
            is ImageUploadStatus.Complete -> {
                binding.uploadPhotoStatusImage.loadUri(
                    uri = Uri.fromFile(imageUploadStatus.file),
                    cornerRadius = DpUtil.pxFromDp(binding.uploadPhotoStatusImage.context, 8).toFloat())
                binding.uploadPhotoStatusImageStatus.setImageResource(R.drawable.ic_check)
                binding.uploadPhotoStatusImageStatus.visible()
                binding.uploadPhotoStatusText.setText(language.getString("meeting_room_photo_upload_sending_sent"))
            }
        }
    }
}
