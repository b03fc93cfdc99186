/*
 * Shows a photo question as a grid list: a title row, one cell per photo, an add cell while below
 * the limit, and an optional disclaimer row as the last row. Gallery picks and camera results are
 * processed by ImageUtil on the io scheduler and come back on the main thread as PhotoState
 * events, which handlePhotoEvent routes into the PhotoQuestion model before the whole list is
 * redrawn. Taps reach onClick, which tells actions apart by the marker object found in the tapped
 * view's tag. The model is read through photoQuestion on every call, so when the question is not a
 * PhotoQuestion the list has no rows and binding does nothing.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.math.min

import se.caldevio.android.R
import se.caldevio.android.databinding.FragmentQuestionBinding
import se.caldevio.android.kotlin.activity.ViewImageActivity
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.event.StateEvent
import se.caldevio.android.kotlin.photo.PhotoManager
import se.caldevio.android.kotlin.photo.PhotoState
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo
import se.caldevio.android.kotlin.survey.question.model.graph.photo.PhotoQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionDisclaimerViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionPhotoViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder
import se.caldevio.android.kotlin.util.image.ImageUtil
import se.caldevio.android.kotlin.view.adapter.StableIdAdapter

class PhotoQuestionFragment : QuestionFragment(), View.OnClickListener {
    private var _binding: FragmentQuestionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window makes
     * checkNotNull throw IllegalStateException.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Lazy because resources need an attached fragment; it is first read while onCreateView builds
     * the layout manager.
     */
    private val photoGridSpans by lazy {
        resources.getInteger(R.integer.photo_grid_spans)
    }
    private lateinit var pickVisualMedia: ActivityResultLauncher<PickVisualMediaRequest>
    private val adapter = Adapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because activity result launchers must exist before the fragment
        // starts; a null uri means nothing was picked, so nothing happens.
        pickVisualMedia = registerForActivityResult(PickVisualMedia()) { uri ->
            if (uri == null) return@registerForActivityResult
            // The picked image is processed on the io scheduler and the resulting event is
            // delivered on the main thread, so the adapter is only changed on the UI thread.
            compositeDisposable.add(ImageUtil.handleSelectPicture(requireContext(), uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePhotoEvent, {
                    // A failure with a null message shows no dialog at all.
                    it.message?.let { message ->
                        displayError(language.getString("error"), message)
                    }
                })
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentQuestionBinding.inflate(inflater, container, false).apply {
                // Spanner makes the title and disclaimer rows fill the full row width, while every
                // photo or add cell takes a single span.
                val manager = GridLayoutManager(root.context, photoGridSpans).apply {
                    spanSizeLookup = Spanner()
                }
                recyclerView.layoutManager = manager
                recyclerView.adapter = adapter

                // Only the left and right padding are replaced with the margin; the existing top
                // and bottom padding are kept.
                recyclerView.setPadding(
                    resources.getDimension(R.dimen.standard_vl_margin).toInt(),
                    recyclerView.paddingTop,
                    resources.getDimension(R.dimen.standard_vl_margin).toInt(),
                    recyclerView.paddingBottom
                )
            }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The question is re-synced before all rows are redrawn, so changes made while the
        // fragment was paused show up.
        photoQuestion()?.sync()
        adapter.notifyDataSetChanged()
    }

    private fun onPhotoEvent(event: PhotoState) {
        val question = photoQuestion() ?: return
        // The list is redrawn, and the error toast is shown, only when update reports that the
        // event changed the model.
        if (question.update(event)) {
            adapter.notifyDataSetChanged()
            if (event.state == StateEvent.State.ERROR) {
                displayErrorToast()
            }
        }
    }

    private fun onAddPhotoEvent(event: PhotoState.Add) {
        // The list is redrawn even if there is no PhotoQuestion, in which case add is never
        // called.
        photoQuestion()?.add(event.uri)
        adapter.notifyDataSetChanged()
    }

    private fun onThumbnailEvent(event: PhotoState.Thumbnail) {
        val question = photoQuestion() ?: return
        question.thumbnail(event)
        adapter.notifyDataSetChanged()
    }

    inner class Spanner : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With photo_grid_spans set to 3, position 0 (title) gets span 3 and each photo or add
            // cell gets span 1, giving three photos per row.
            return when (adapter.getItemViewType(position)) {
                VIEW_TYPE_PHOTO -> 1
                else -> photoGridSpans
            }
        }
    }

    internal fun handlePhotoEvent(event: PhotoState) {
        when (event) {
            is PhotoState.Add -> onAddPhotoEvent(event)
            is PhotoState.Thumbnail -> onThumbnailEvent(event)
            else -> onPhotoEvent(event)
        }
    }

    /**
     * position is an index into photos, not an adapter position; with 2 photos, indices 0 and 1
     * show photos and index 2 shows the add cell, while an index equal to maxPhotos is drawn
     * blank.
     */
    fun bindPhoto(holder: QuestionPhotoViewHolder, position: Int) {
        val question = photoQuestion() ?: return
        holder.itemView.setOnClickListener(this)
        if (position < question.photos.size) {
            val photo = question.photos[position]
            holder.setupPhoto(photo, this)
        } else if (position != question.maxPhotos) {
            holder.displayAsAddPhoto()
        } else {
            holder.displayBlank()
        }
    }

    /**
     * Recomputed on every read, so it follows the current question.
     */
    private val hasDisclaimer: Boolean
        get() = photoQuestion()?.questionTextDisclaimer != null

    override fun bindTitle(holder: QuestionTitleViewHolder) {
        val question = photoQuestion()
        holder.setup(question?.title, question?.subtitle, 0)
    }

    fun photoQuestion(): PhotoQuestion? {
        // The safe cast returns null for any other question type, and every caller treats that
        // null as "nothing to show".
        return question as? PhotoQuestion
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful camera results with REQUEST_TAKE_PHOTO are handled; cancelled results
        // and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_TAKE_PHOTO -> {
                    compositeDisposable.add(ImageUtil.handleTakePhoto()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handlePhotoEvent, {
                            it.message?.let { message ->
                                displayError(language.getString("error"), message)
                            }
                        })
                    )
                }
            }
        }
    }

    inner class Adapter : StableIdAdapter<RecyclerView.ViewHolder>() {
        /**
         * Stable ids come from these strings: "title", the photo uri, "disclaimer" or "add". Two
         * photos with the same uri would share one id.
         */
        override fun getStringId(position: Int): String {
            if (position == 0) return "title"
            val i = position - 1
            val question = photoQuestion() ?: return "none"
            if (i < question.photos.size) {
                val photo = question.photos[i]
                return photo.uri.toString()
            }
            // The disclaimer check uses the adapter position, while the photo check before it uses
            // the index shifted past the title.
            if (hasDisclaimer && position == itemCount - 1) return "disclaimer"

            return "add"
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_PHOTO -> QuestionPhotoViewHolder.create(parent)
                VIEW_TYPE_DISCLAIMER -> QuestionDisclaimerViewHolder.create(parent)
                else -> QuestionTitleViewHolder.create(parent)
            }
        }

        /**
         * The add cell also gets VIEW_TYPE_PHOTO, so it is bound by bindPhoto and laid out as a
         * one-span cell.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position == 0 -> VIEW_TYPE_TITLE
                hasDisclaimer && position == itemCount - 1 -> VIEW_TYPE_DISCLAIMER
                else -> VIEW_TYPE_PHOTO
            }
        }

        override fun getItemCount(): Int {
            // Example: maxPhotos 3, one photo and a disclaimer gives min(1, 3) = 1, plus the add
            // cell = 2, plus the title = 3, plus the disclaimer = 4. With three photos there is no
            // add cell, which gives 5. With no PhotoQuestion the count is 0.
            var itemCount = min(photoQuestion()?.photos?.size ?: 0, photoQuestion()?.maxPhotos ?: 0)
            val question = photoQuestion()
            if (question != null && itemCount < question.maxPhotos) {
                itemCount++
            }
            if (question != null) {
                itemCount++
            }
            if (photoQuestion()?.questionTextDisclaimer != null) {
                itemCount++
            }
            return itemCount
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is QuestionPhotoViewHolder -> {
                    // Subtracts one to skip the title row, turning the adapter position into a
                    // photo index.
                    bindPhoto(holder, position - 1)
                }

                is QuestionDisclaimerViewHolder -> {
                    holder.bind(photoQuestion()?.questionTextDisclaimer, { navigation ->
                        val interaction = parentFragment as? QuestionFragment.Interaction
                        interaction?.handleFlexNavigation(navigation)
                    }, 0)
                }

                is QuestionTitleViewHolder -> {
                    bindTitle(holder)
                }
            }
        }

    }

    /**
     * Marker class to check if the add photo item was clicked.
     */
    class AddPhoto

    /**
     * Marker class to check which photo the onClick is for.
     */
    class RemovePhoto(val photo: Photo)

    /**
     * Marker class to check which photo the onClick is for.
     */
    class HandlePhoto(val photo: Photo)

    override fun onClick(v: View?) {
        /**
         * Taps on a null view or on a view without a tag are ignored.
         */
        val tag = v?.tag ?: return
        when {
            tag is AddPhoto -> {
                // The prompt opens only while canAdd is true; this callback handles only
                // OPTION_GALLERY, and camera results arrive separately through onActivityResult.
                if (photoQuestion()?.canAdd() == true) {
                    ImageUtil.promptImageUpload(this) { option ->
                        when (option) {
                            OPTION_GALLERY -> pickVisualMedia.launch(
                                PickVisualMediaRequest(PickVisualMedia.ImageOnly)
                            )
                        }
                    }
                }
            }

            tag is RemovePhoto -> {
                removePhoto(tag.photo)
            }

            tag is HandlePhoto -> {
                handlePhoto(tag.photo)
            }

            else -> {
            }
        }
    }

    private fun removePhoto(photo: Photo) {
        photoQuestion()?.remove(photo)
        adapter.notifyDataSetChanged()
    }

    private fun handlePhoto(photo: Photo) {
        // A successfully loaded photo opens in the image viewer with its encryption flag. A photo
        // in the error state gets an upload retry, and a failed retry is only logged. Taps on
        // photos in any other state do nothing.
        when (photo.state) {
            StateEvent.State.SUCCESS -> activity?.let {
                it.startActivity(ViewImageActivity.intent(it, photo.uri, photo.isEncrypted))
            }

            StateEvent.State.ERROR -> PhotoManager.retry(context, photo).subscribe({
            }, {
                RemoteLog.e(TAG, "Uploading photo retry did not work", it)
            })

            else -> {
            }
        }
    }


    /**
     * The toast uses the activity as context and reads its text from the language strings.
     */
    private fun displayErrorToast() {
        Toast.makeText(
            activity,
            language.getString("image_upload_failed"),
            Toast.LENGTH_LONG
        ).show()
    }


    /**
     * The button text defaults to the localized "cancel" string, and the dialog is shown on the
     * child fragment manager under a fixed tag.
     */
    private fun displayError(
        title: String,
        message: String,
        buttonText: String = language.getString(
            "cancel"
        ),
    ) {
        SimpleDialogFragment.show(
            childFragmentManager,
            "survey_dialog_error",
            title,
            message,
            buttonText
        )
    }

    companion object {
        /**
         * The view type values only need to be distinct; onCreateViewHolder falls back to a title
         * holder for any type it does not recognise.
         */
        private const val VIEW_TYPE_TITLE = 0
        private const val VIEW_TYPE_DISCLAIMER = 30
        private const val VIEW_TYPE_PHOTO = 40

        // Request code of the camera result handled in onActivityResult
        private const val REQUEST_TAKE_PHOTO = 16

        // Option chosen in the image upload prompt to pick from the gallery
        private const val OPTION_GALLERY = 17

        /**
         * Creates a new `PhotoQuestionFragment`.
         */
        fun newInstance(): QuestionFragment {
            return PhotoQuestionFragment()
        }
    }

}
