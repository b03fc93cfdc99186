/*
 * Shows one of three states: an add-photo prompt, a loaded photo with a remove button, or nothing.
 * setupPhoto hides the prompt and shows the photo area. It then loads the image, either by
 * decrypting the file at the URI path or by reading a thumbnail from the content URI, and finally
 * applies the photo's state to the progress bar, image alpha and retry area. displayAsAddPhoto
 * goes back to the prompt, and displayBlank hides every part. Branding colors, font and border are
 * applied once at construction.
 */
package se.caldevio.android.kotlin.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewAddPhotoBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.event.StateEvent
import se.caldevio.android.kotlin.managers.FileManager
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.image.ImageUtil
import se.caldevio.android.utils.ImageRotateTask
import java.io.FileInputStream
import java.io.FileNotFoundException

class AddPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle), KoinComponent {

    /**
     * Koin resolves these lazily on first access; appFont and dynamicDrawable are first read in
     * the init block.
     */
    private val appFont: AppFont by inject()
    private val dynamicDrawable: DynamicDrawable by inject()
    private val language: Language by inject()

    /**
     * Declared before init so the inflated children exist when init styles them; inflating with
     * attachToParent true makes the layout's views children of this RelativeLayout.
     */
    private val binding: ViewAddPhotoBinding = ViewAddPhotoBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.addPhotoIcon.imageTintList = ColorStateList.valueOf(ColorReference.primary)
        binding.addPhotoTextView.setTextColor(ColorReference.primary)
        binding.addPhotoTextView.typeface = appFont.regular
        binding.addPhotoParent.background = dynamicDrawable.photoButtonBorder()
        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)
    }

    /**
     * Only LOADING shows the spinner and dims the image to 0.2 alpha, and only ERROR shows the
     * retry area; IDLE and SUCCESS look the same.
     */
    private fun updateViewForPhotoState(photoState: StateEvent.State) {
        when (photoState) {
            StateEvent.State.IDLE -> {
                binding.progressBar.isVisible = false
                binding.imageView.alpha = 1f
                binding.retryPhotoParent.visibility = View.GONE
            }
            StateEvent.State.LOADING -> {
                binding.progressBar.isVisible = true
                binding.imageView.alpha = 0.2f
                binding.retryPhotoParent.visibility = View.GONE
            }
            StateEvent.State.ERROR -> {
                binding.progressBar.isVisible = false
                binding.imageView.alpha = 1f
                binding.retryPhotoParent.visibility = View.VISIBLE
            }
            StateEvent.State.SUCCESS -> {
                binding.progressBar.isVisible = false
                binding.imageView.alpha = 1f
                binding.retryPhotoParent.visibility = View.GONE
            }
        }
    }

    /**
     * The remove button gets its localized description here, but this method sets no click
     * listener on it.
     */
    fun setupPhoto(photo: Photo, reqWidth: Int, reqHeight: Int) {
        binding.removeButton.apply {
            visibility = View.VISIBLE
            contentDescription = language.getString("delete")
        }

        binding.addPhotoParent.visibility = View.GONE
        binding.photoParent.visibility = View.VISIBLE

        if (photo.isEncrypted) {
            setupEncryptedImage(photo, reqWidth, reqHeight)
        } else {
            setupImage(photo, reqWidth, reqHeight)
        }

        // The state is applied even when loading failed, because the Boolean from
        // setupEncryptedImage is ignored and setupImage returns nothing.
        updateViewForPhotoState(photo.state)
    }

    private fun setupImage(photo: Photo, reqWidth: Int, reqHeight: Int) {
        // A missing file is logged and the method returns early, so imageView keeps whatever
        // bitmap it showed before.
        val inputStream = try {
            context.contentResolver.openInputStream(photo.uri)
        } catch (e: FileNotFoundException) {
            RemoteLog.e("AddPhotoView", "Error when calling openInputStream with photo.uri", e)
            return
        }
        (inputStream as? FileInputStream)?.also { fileStream ->
            val thumbnail = ImageUtil.getThumbnailFromFileStream(fileStream, reqWidth, reqHeight)
            // Only a FileInputStream gets this far. A null thumbnail leaves the image unchanged;
            // otherwise the rotation is read from the same stream and passed with the thumbnail to
            // ImageRotateTask.
            thumbnail?.let {
                ImageRotateTask(binding.imageView, ImageUtil.getImageRotationFromFileStream(fileStream)).execute(it)
            }
            // The rotation has already been read as a constructor argument, so closing here comes
            // after every read of the stream in this method.
            fileStream.close()
        }
    }

    /**
     * Returns false when the URI has no path, leaving the previous bitmap in place, or when
     * decryption throws, clearing the bitmap. The requested size travels to decryptImage in the outWidth and outHeight fields of
     * the options.
     */
    private fun setupEncryptedImage(photo: Photo, reqWidth: Int, reqHeight: Int): Boolean {
        photo.uri.path?.also { path ->
            try {
                binding.imageView.setImageBitmap(
                    FileManager.get().decryptImage(path, BitmapFactory.Options().apply {
                        outWidth = reqWidth
                        outHeight = reqHeight
                    }, context),
                )
                return true
            } catch (e: Exception) {
                RemoteLog.e("AddPhotoView", "Error when decrypting image with photo.uri", e)
                binding.imageView.setImageBitmap(null)
                return false
            }
        }
        return false
    }

    /**
     * Clearing the bitmap means a later setupPhoto whose load fails shows an empty image, not the
     * photo from before this reset; the remove listener is also dropped.
     */
    fun displayAsAddPhoto() {
        binding.removeButton.apply {
            visibility = View.GONE
            setOnClickListener(null)
        }
        binding.addPhotoParent.visibility = View.VISIBLE
        binding.photoParent.visibility = View.GONE
        binding.imageView.setImageBitmap(null)
    }

    /**
     * Unlike displayAsAddPhoto, this only hides views and keeps the current bitmap and any remove
     * listener.
     */
    fun displayBlank() {
        binding.addPhotoParent.visibility = View.GONE
        binding.photoParent.visibility = View.GONE
        binding.removeButton.visibility = View.GONE
    }

}
