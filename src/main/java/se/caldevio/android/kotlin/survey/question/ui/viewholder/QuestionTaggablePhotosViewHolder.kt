/*
 * Binds one photo-question row in a RecyclerView, showing either an add-photo slot or an existing
 * photo with a remove button. After create inflates the layout, the caller uses setup for title,
 * upload label and divider, then displayAsAddPhoto or setupPhoto for the photo slot. Font and
 * translated text come from Koin, and clicks go to one caller-supplied listener that tells views
 * apart by their tags.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderQuestionTaggablePhotosBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.view.AddPhotoView

class QuestionTaggablePhotosViewHolder private constructor(val binding: ViewHolderQuestionTaggablePhotosBinding) :
    RecyclerView.ViewHolder(binding.root), KoinComponent {

    companion object {
        /**
         * View type id the adapter can return so RecyclerView creates this holder for rows of this
         * kind.
         */
        const val VIEW_TYPE = 18

        fun create(parent: ViewGroup): QuestionTaggablePhotosViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val binding = ViewHolderQuestionTaggablePhotosBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return QuestionTaggablePhotosViewHolder(binding)
        }
    }

    private val removeButton: ImageButton = binding.root.findViewById(R.id.removeButton)
    private val textViewTitle: TextView = binding.textViewTitle
    private val imageViewCheckBox: ImageView = binding.imageViewCheckBox
    private val addPhotoView: AddPhotoView = binding.addPhotoView
    private val dividerView: View = binding.divider
    private val addPhotoTextView: TextView = binding.root.findViewById(R.id.addPhotoTextView)
    /**
     * Pixel size passed as both width and height to setupPhoto, so thumbnails are requested within
     * a square of this size.
     */
    private val reqWidth: Int = itemView.resources.getDimensionPixelSize(R.dimen.thumbnail_max_width)

    val appFont: AppFont by inject()
    private val language: Language by inject()

    /**
     * When uploadText is omitted, the default label is looked up from the injected Language on
     * each call.
     */
    fun setup(title: String, uploadText: String = language.getString("upload_photo"), showDivider: Boolean=false) {
        textViewTitle.typeface = appFont.semiBold
        textViewTitle.text = title
        addPhotoTextView.text = uploadText
        if (showDivider) {
            dividerView.visibility = View.VISIBLE
        } else {
            dividerView.visibility = View.GONE
        }
    }

    fun showCheckBox(show: Boolean) {
        if (show) {
            imageViewCheckBox.visibility = View.VISIBLE
        } else {
            imageViewCheckBox.visibility = View.GONE
        }
    }

    fun displayAsAddPhoto(tagAddPhoto: Any, listener: View.OnClickListener) {
        // Holders are reused, so this clears a remove listener left by an earlier setupPhoto bind;
        // the remove button's tag is not reset.
        removeButton.setOnClickListener(null)
        addPhotoView.setOnClickListener(listener)
        addPhotoView.tag = tagAddPhoto
        addPhotoView.displayAsAddPhoto()
    }

    /**
     * One listener serves both views, and the caller tells a photo tap from a remove tap by
     * comparing the view's tag with tagPhoto or tagRemove.
     */
    fun setupPhoto(photo: Photo, tagRemove: Any, tagPhoto: Any, listener: View.OnClickListener) {
        addPhotoView.tag = tagPhoto
        addPhotoView.setOnClickListener(listener)

        removeButton.tag = tagRemove
        removeButton.setOnClickListener(listener)

        addPhotoView.setupPhoto(photo, reqWidth, reqWidth)
    }
}
