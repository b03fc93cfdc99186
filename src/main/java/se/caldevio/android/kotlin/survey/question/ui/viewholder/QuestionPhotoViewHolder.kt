/*
 * A RecyclerView view holder for one cell of a photo question, which shows one of three states: an
 * "add photo" placeholder, a photo thumbnail with a remove button, or a blank cell. Each state is
 * set by calling one of the display methods on a recycled holder. The photo and add states put a
 * PhotoQuestionFragment marker object in the view tags, so the action and the photo it concerns
 * travel with the clicked view. Language and AppFont come from Koin and set the placeholder's
 * localized label and fonts.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderQuestionPhotoBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo
import se.caldevio.android.kotlin.survey.question.ui.fragment.PhotoQuestionFragment
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.view.AddPhotoView

class QuestionPhotoViewHolder private constructor(
        val binding: ViewHolderQuestionPhotoBinding
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    companion object : KoinComponent {
        const val VIEW_TYPE = 40
        private val language: Language by inject()

        /**
         * The view is inflated without attaching it to the parent, which RecyclerView requires.
         * The "add_photo" label is set on every inflation. The constructor is private, so this is
         * the only way to build a holder.
         */
        fun create(parent: ViewGroup) =
                ViewHolderQuestionPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    it.addPhotoView.findViewById<TextView>(R.id.addPhotoTextView).text = language.getString("add_photo")
                    QuestionPhotoViewHolder(it)
                }
    }

    /**
     * The layout must provide removeButton as an ImageButton, or this cast throws when the holder
     * is constructed.
     */
    private val removeButton = itemView.findViewById<View>(R.id.removeButton) as ImageButton
    private val addPhotoView: AddPhotoView = binding.addPhotoView
    /**
     * The same value is passed as both width and height, so the thumbnail is requested as a square
     * bounded by this dimension.
     */
    private val reqWidth = itemView.resources.getDimensionPixelSize(R.dimen.thumbnail_max_width)
    private val appFont: AppFont by inject()

    init {
        with(binding) {
            addPhotoView.findViewById<TextView>(R.id.addPhotoTextView).typeface = appFont.semiBold
        }
    }

    /**
     * The remove listener is cleared so that a recycled holder that last showed a photo no longer
     * forwards remove clicks.
     */
    fun displayAsAddPhoto() {
        removeButton.setOnClickListener(null)
        itemView.tag = PhotoQuestionFragment.AddPhoto()
        addPhotoView.displayAsAddPhoto()
    }

    /**
     * Only removeButton gets the listener here. Its RemovePhoto tag identifies which photo to
     * remove.
     */
    fun setupPhoto(photo: Photo, listener: View.OnClickListener) {
        itemView.tag = PhotoQuestionFragment.HandlePhoto(photo)
        removeButton.tag = PhotoQuestionFragment.RemovePhoto(photo)
        removeButton.setOnClickListener(listener)
        addPhotoView.setupPhoto(photo, reqWidth, reqWidth)
    }

    /**
     * Tags and the remove listener stay as the previous display call left them.
     */
    fun displayBlank() = addPhotoView.displayBlank()
}
