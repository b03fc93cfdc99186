/*
 * Shows a taggable photos survey question as a list: a title row at position 0, one row per photo
 * slot, and an optional disclaimer row at the end. The inner adapter reads the question's photo
 * slots on every bind, and taps come back through onClick as a tag object that carries the adapter
 * position. Adding a photo first stores that position, then a gallery pick or camera result is
 * processed by ImageUtil on the io scheduler. The resulting PhotoState events arrive on the main
 * thread in handlePhotoEvent, which updates the question and refreshes the affected rows. Adapter
 * positions and slot indexes differ by one because of the title row.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import se.caldevio.android.R
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.event.StateEvent
import se.caldevio.android.kotlin.photo.PhotoManager
import se.caldevio.android.kotlin.photo.PhotoState
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo
import se.caldevio.android.kotlin.survey.question.model.graph.taggablephotos.GraphTaggablePhotosQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionDisclaimerViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTaggablePhotosViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder
import se.caldevio.android.kotlin.util.ToolbarUtil
import se.caldevio.android.kotlin.util.image.ImageUtil
import se.caldevio.android.kotlin.view.adapter.StableIdAdapter

class TaggablePhotosQuestionFragment : QuestionFragment(), View.OnClickListener {

    private val adapter = TaggablePhotosAdapter()
    private lateinit var pickVisualMedia: ActivityResultLauncher<PickVisualMediaRequest>

    /**
     * Adapter position of the slot waiting for a new photo, set by addPhoto and cleared once its
     * Add event is handled; while it is null, Add events change nothing.
     */
    private var positionCurrentImageBeingAdded: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher is registered in onCreate because AndroidX requires activity result
        // registration before the fragment is started.
        pickVisualMedia = registerForActivityResult(PickVisualMedia()) { uri: Uri? ->
            uri ?: return@registerForActivityResult
            val subscription = ImageUtil.handleSelectPicture(requireContext(), uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { photoState ->
                        handlePhotoEvent(photoState)
                    },
                    { throwable ->
                        throwable.message?.let {
                            // Errors that carry no message are dropped without showing a dialog.
                            displayError(language.getString("error"), it)
                        }
                    }
                )
            // The subscription goes into the shared compositeDisposable, so it is disposed
            // together with the fragment's other subscriptions.
            compositeDisposable.add(subscription)
        }
    }

    override fun onResume() {
        super.onResume()

        // The question is synced on every resume, not only the first time the fragment is shown.
        taggablePhotosQuestion()?.sync()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_question, container, false)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@TaggablePhotosQuestionFragment.adapter
        }

        return view
    }

    /**
     * Returns null when the current question is some other type, and every caller then skips its
     * work.
     */
    fun taggablePhotosQuestion() = question as? GraphTaggablePhotosQuestion

    override fun onClick(v: View?) {
        // The tag is the AddPhoto, HandlePhoto or RemovePhoto object that
        // bindTaggablePhotoViewHolder gave the row, with this fragment as its click listener; any
        // other tag is ignored.
        when (val tag = v?.tag) {
            is AddPhoto -> addPhoto(tag.position)
            is HandlePhoto -> handlePhoto(tag.position)
            is RemovePhoto -> removePhoto(tag.position)
        }
    }

    private fun addPhoto(position: Int) {
        // The position is stored before prompting, because the picker or camera result arrives
        // later with no slot information of its own.
        positionCurrentImageBeingAdded = position
        ImageUtil.promptImageUpload(this) {
            // Only a callback value of 17 opens the image-only picker here; any other value leads
            // to nothing in this method.
            if (it == 17) {
                pickVisualMedia.launch(
                    PickVisualMediaRequest(PickVisualMedia.ImageOnly)
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // The camera path: a request code of 16 with RESULT_OK is handled like a gallery pick
            // and sends its states through the same handlePhotoEvent.
            if (requestCode == 16) {
                val subscription = ImageUtil.handleTakePhoto()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { photoState ->
                            handlePhotoEvent(photoState)
                        },
                        { throwable ->
                            throwable.message?.let {
                                displayError(language.getString("error"), it)
                            }
                        }
                    )
                compositeDisposable.add(subscription)
            }
        }
    }

    private fun handlePhotoEvent(photoState: PhotoState) {
        // Add fills the pending slot, Thumbnail updates previews, and every other state is treated
        // as an upload progress or result for an existing slot.
        when (photoState) {
            is PhotoState.Add -> onAddPhotoEvent(photoState)

            is PhotoState.Thumbnail -> onThumbnailEvent(photoState)

            else -> onPhotoEvent(photoState)
        }
    }

    /**
     * When no button text is given, the dialog button uses the localized "cancel" string.
     */
    private fun displayError(title: String, message: String, buttonText: String = language.getString(
        "cancel")) {
        SimpleDialogFragment.show(childFragmentManager,
            "survey_dialog_error",
            title,
            message,
            buttonText)
    }

    private fun handlePhoto(position: Int) {
        val taggablePhotosQuestion = taggablePhotosQuestion() ?: return

        // Example: a tap on adapter position 1 reads photoSlots[0].
        val photoSlot = taggablePhotosQuestion.photoSlots[photoSlotIndexForPosition(position)]
        photoSlot.photo?.let { photo ->
            if (photo.state == StateEvent.State.ERROR) {
                PhotoManager.retry(context, photo)
                    .subscribe({
                    }, { throwable ->
                        RemoteLog.e(TAG, "Uploading photo retry did not work", throwable)
                    })
            }
        }
    }

    private fun removePhoto(position: Int) {
        taggablePhotosQuestion()?.let {
            val photoSlotIndex = photoSlotIndexForPosition(position)
            it.removePhoto(photoSlotIndex)
            // Only this one row is rebound, and it then shows the add-photo layout if the slot is
            // empty.
            adapter.notifyItemChanged(position)
        }
    }

    private fun displayErrorToast() {
        val toast = Toast.makeText(activity, language.getString("image_upload_failed"), Toast.LENGTH_LONG)
        // The toast is placed at the top, pushed down by the toolbar height so it does not cover
        // the toolbar.
        toast.setGravity(Gravity.TOP, 0, ToolbarUtil.getHeight(activity))
        toast.show()
    }

    private fun onPhotoEvent(photoState: PhotoState) {
        val taggablePhotosQuestion = taggablePhotosQuestion() ?: return

        // update returns the index of the slot it changed, or null, in which case no row is
        // refreshed and no toast is shown.
        val photoSlotIndex = taggablePhotosQuestion.update(photoState)
        photoSlotIndex?.let {
            adapter.notifyItemChanged(positionForPhotoSlotIndex(it))
            if (photoState.state == StateEvent.State.ERROR) {
                displayErrorToast()
            }
        }
    }

    private fun onAddPhotoEvent(photoState: PhotoState.Add) {
        // An Add event is applied only when a slot was chosen first; the position is then cleared
        // so a later Add cannot fill the same slot again.
        positionCurrentImageBeingAdded?.let { position ->
            taggablePhotosQuestion()?.addPhoto(Photo(photoState.uri),
                photoSlotIndexForPosition(position))
            adapter.notifyItemChanged(position)
            positionCurrentImageBeingAdded = null
        }
    }

    private fun onThumbnailEvent(photoState: PhotoState.Thumbnail) {
        val taggablePhotosQuestion = taggablePhotosQuestion() ?: return

        taggablePhotosQuestion.thumbnail(photoState)
        // No slot index is available here, so every row is rebound.
        adapter.notifyDataSetChanged()
    }

    /**
     * Position 3 maps to slot index 2; positionForPhotoSlotIndex below is the inverse, so index 2
     * maps back to position 3.
     */
    private fun photoSlotIndexForPosition(position: Int) = position - 1

    private fun positionForPhotoSlotIndex(index: Int) = index + 1

    private fun hasDisclaimer(): Boolean {
        val question = taggablePhotosQuestion()
        return question?.questionTextDisclaimer != null
    }

    inner class TaggablePhotosAdapter : StableIdAdapter<RecyclerView.ViewHolder>() {

        /**
         * View type 0 is the title row, 30 the disclaimer row when there is one, and 18 every
         * photo slot, matching the cases in onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position == 0 -> 0
                hasDisclaimer() && position == itemCount - 1 -> 30
                else -> 18
            }
        }

        /**
         * Gives each row a string id for StableIdAdapter: a fixed id for the title and the
         * disclaimer, and for a slot its photo Uri.
         */
        override fun getStringId(position: Int): String {
            return when {
                position == 0 -> "title"
                hasDisclaimer() && position == itemCount - 1 -> "disclaimer"
                else -> {
                    val index = photoSlotIndexForPosition(position)
                    val question = taggablePhotosQuestion() ?: return "none"
                    // An empty slot falls back to its index, so slot 2 without a photo gets the id
                    // "2", and the id changes once a photo is added.
                    question.photoSlots[index].photo?.uri?.toString() ?: index.toString()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                18 -> QuestionTaggablePhotosViewHolder.create(parent)
                30 -> QuestionDisclaimerViewHolder.create(parent)
                else -> QuestionTitleViewHolder.create(parent)
            }
        }

        /**
         * Example: 3 slots, a title and a disclaimer give 5 rows, with slots at positions 1 to 3
         * and the disclaimer at 4.
         */
        override fun getItemCount(): Int {
            var count = taggablePhotosQuestion()?.photoSlots?.size ?: 0

            if (taggablePhotosQuestion()?.title != null) {
                count++
            }

            if (taggablePhotosQuestion()?.questionTextDisclaimer != null) {
                count++
            }

            return count
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is QuestionTaggablePhotosViewHolder -> bindTaggablePhotoViewHolder(holder, position)
                is QuestionTitleViewHolder -> bindTitleViewHolder(holder)
                is QuestionDisclaimerViewHolder -> {
                    val question = taggablePhotosQuestion()
                    // Navigation from the disclaimer is handed to the parent fragment only if the
                    // parent implements QuestionFragment.Interaction.
                    holder.bind(question?.questionTextDisclaimer, { navigation ->
                        (parentFragment as? QuestionFragment.Interaction)?.handleFlexNavigation(navigation)
                    })
                }
            }
        }

        fun bindTaggablePhotoViewHolder(
            holder: QuestionTaggablePhotosViewHolder,
            position: Int
        ) {
            val taggablePhotosQuestion = taggablePhotosQuestion() ?: return

            val photoSlot = taggablePhotosQuestion.photoSlots[photoSlotIndexForPosition(position)]

            // The third argument is false only for the last slot: with 3 slots, position 3 equals
            // photoSlots.size.
            holder.setup(photoSlot.title,
                taggablePhotosQuestion.uploadText,
                position != taggablePhotosQuestion.photoSlots.size)
            // The check box appears only after the slot's photo reaches SUCCESS.
            holder.showCheckBox(photoSlot.photo?.state == StateEvent.State.SUCCESS)

            // A slot with a photo gets remove and retry tags; an empty slot is shown as an
            // add-photo row tagged with AddPhoto.
            photoSlot.photo?.let { photo ->
                holder.setupPhoto(photo, RemovePhoto(position),
                    HandlePhoto(position),
                    this@TaggablePhotosQuestionFragment)
            } ?: run {
                holder.displayAsAddPhoto(AddPhoto(position), this@TaggablePhotosQuestionFragment)
            }
        }

        private fun bindTitleViewHolder(holder: QuestionTitleViewHolder) {
            val question = taggablePhotosQuestion() ?: return
            holder.setup(
                language.getString("upload_picture"),
                question.title
            )
        }
    }

    /**
     * AddPhoto, RemovePhoto and HandlePhoto are click tags. Because they are data classes, tags
     * for the same position compare equal.
     */
    data class AddPhoto(
        val position: Int
    )

    data class RemovePhoto(
        val position: Int
    )

    data class HandlePhoto(
        val position: Int
    )

    companion object {

        /**
         * Creates the fragment with no arguments; the question it shows comes from the question
         * property it inherits from QuestionFragment.
         */
        fun newInstance(): QuestionFragment = TaggablePhotosQuestionFragment()
    }
}
