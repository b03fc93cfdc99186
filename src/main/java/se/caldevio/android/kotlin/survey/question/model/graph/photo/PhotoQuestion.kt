/*
 * Holds the photos a user picks for a question and tracks each one's upload through PhotoState
 * events matched by Uri. add() registers a new Uri, thumbnail() and update() copy server codes and
 * states onto the matching photo, remove() drops one, and each change notifies listener. value
 * exposes the image codes. The question counts as done only when no photo is still uploading.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.photo

import android.net.Uri

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.event.StateEvent
import se.caldevio.android.kotlin.photo.PhotoManager
import se.caldevio.android.kotlin.photo.PhotoState
import se.caldevio.android.kotlin.survey.question.model.ClearableQuestion
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.QuestionTextDisclaimer
import se.caldevio.android.kotlin.survey.question.model.SymptomFormQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.PhotoQuestionFragment
import se.caldevio.android.kotlin.util.Language

/**
 * Question with a built in photo picker, supports multiple pictures with a max limit defined by [maxPhotos]
 */
open class PhotoQuestion(override var id: String, override val label: String?, val subtitle: String?, val questionTextDisclaimer: QuestionTextDisclaimer?, val required: Boolean, val maxPhotos: Int) : Question(), SymptomFormQuestion, ClearableQuestion, KoinComponent {
    /**
     * Falls back to the localized upload_picture string when no label is given.
     */
    val title: String get() = label ?: language.getString("upload_picture")
    override val type = "photo"
    private val language: Language by inject()
    /**
     * Set by thumbnail, update and remove but not by add; GraphPhotoQuestion reads it as the
     * answer time.
     */
    internal var answeredAt: Long? = null
    override fun newInstance(): QuestionFragment = PhotoQuestionFragment.newInstance()
    override fun done(): Boolean {
        // Without required an empty list is done; with required at least one photo is needed, and
        // in both cases every photo must have reached SUCCESS.
        return !isUploading && (!required || photos.size > 0)
    }

    /**
     * Editable photo data model.
     */
    var photos: ArrayList<Photo> = arrayListOf()

    // Fixed to the id the question was created with
    override val trackingPath: String = id

    /**
     * A photo whose code is still null gives the text "null" here.
     */
    override val value: List<String>?
        get() = photos.map { it.code.toString() }

    override fun clearAnswer() {
        photos = arrayListOf()
    }

    fun canAdd(): Boolean = photos.size < maxPhotos

    fun add(uri: Uri) {
        // A Uri already in the list is ignored without notifying, because the || short-circuits;
        // the limit from canAdd() is not enforced here.
        photos.find { it.uri == uri } != null || photos.add(Photo(uri)).also {
            listener?.onUpdate(this)
        }
    }

    fun thumbnail(event: PhotoState.Thumbnail) {
        // After this the photo's uri is the thumbnail Uri, so later lookups by uri in update, sync
        // and add compare against it.
        photos.find { it.uri == event.fileUri }?.apply {
            uri = event.thumbnailUri
            code = event.imageCode
            state = event.state
            answeredAt = System.currentTimeMillis()
            isEncrypted = event.isEncrypted
            listener?.onUpdate(this@PhotoQuestion)
        }
    }

    fun update(event: PhotoState): Boolean {
        // Returns true after applying the event to the first photo with that Uri and false when
        // none matches; unlike thumbnail, it leaves uri and isEncrypted unchanged.
        photos.find { it.uri == event.fileUri }?.apply {
            state = event.state
            code = event.imageCode
            answeredAt = System.currentTimeMillis()
            listener?.onUpdate(this@PhotoQuestion)
            return true
        }
        return false
    }

    fun remove(photo: Photo) {
        photos.remove(photo)
        answeredAt = System.currentTimeMillis()
        listener?.onUpdate(this)
    }

    fun sync() {
        // Pulls each photo's current state from PhotoManager and applies it; photos with no known
        // state are left as they are.
        photos.forEach { photo -> PhotoManager.getState(photo.uri)?.also { update(it) } }
    }

    /**
     * An empty list is never uploading; otherwise any photo not in SUCCESS, including IDLE right
     * after add, counts as uploading.
     */
    val isUploading: Boolean get() = photos.size != 0 &&
            photos.find { it.state != StateEvent.State.SUCCESS } != null
}
