/*
 * Tracks the photos a user attaches to the slots of a taggable-photos question in a survey graph,
 * and turns them into answers. Photos are added through addPhoto and removed through removePhoto.
 * Upload progress arrives as PhotoState events through update and thumbnail, or is pulled from
 * PhotoManager by sync. Each change that finds its slot notifies the listener if one is set. All
 * of these change photoSlots in place, and asGraphAnswer and asClientConditionAnswer read it to
 * build answers keyed by slot id and by property.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.taggablephotos

import com.github.fge.jsonschema.main.JsonSchema
import se.caldevio.android.kotlin.event.StateEvent
import se.caldevio.android.kotlin.photo.PhotoManager
import se.caldevio.android.kotlin.photo.PhotoState
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.QuestionTextDisclaimer
import se.caldevio.android.kotlin.survey.question.model.graph.GraphAnswer
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo

class GraphTaggablePhotosQuestion(
    name: String,
    title: String,
    description: String?,
    required: Boolean,
    questionTextDisclaimer: QuestionTextDisclaimer?,
    type: String = "taggable_photos",
    uploadText: String,
    photoSlots: List<TaggablePhotoSlot>,
    bottomButtonConfig: Question.BottomButtonConfig,
    neighborhood: NodeNeighborhood,
    property: String,
    validation: JsonSchema,
    override val from: TraversableGraphNode?,
    firstViewedAt: Long,
    override val isSubQuestion: Boolean = false
) : GraphTaggablePhotosQuestionModel(
    name, description, title, questionTextDisclaimer, required,
    type, uploadText, photoSlots, bottomButtonConfig, neighborhood, property, validation
), TraversableGraphQuestion {

    override var to = mutableListOf<TraversableGraphNode>()
    /**
     * The list starts with the timestamp passed in as firstViewedAt.
     */
    override var viewed = mutableListOf(firstViewedAt)

    /**
     * Update the state of this photo in the UI
     *
     * @return Return the index of the changed photo slot to facilitate an update to the dataset by
     * the caller
     */
    fun update(event: PhotoState) : Int? {
        // Slots are matched by the photo's current uri. After thumbnail swaps in the thumbnail
        // uri, events that still carry the old file uri find no slot, and the method returns null.
        photoSlots.find { it.photo?.uri == event.fileUri }?.let {
            val position = photoSlots.indexOf(it)

            it.photo?.state = event.state

            // answeredAt only moves on success, so failed or pending states keep the earlier
            // timestamp.
            if (event.state == StateEvent.State.SUCCESS) {
                answeredAt = System.currentTimeMillis()
            }

            it.photo?.code = event.imageCode

            listener?.onUpdate(this)

            return position
        }

        return null
    }

    fun addPhoto(photo: Photo, position: Int) {
        // A uri already held by any slot is ignored, so one photo cannot fill two slots. Otherwise
        // the slot at position is overwritten, which replaces any photo it held.
        photoSlots.find { it.photo?.uri == photo.uri }?.let {
            // No need to add photo since it's already in the dataset
        } ?: run {
            // set photo to slot
            photoSlots[position].photo = photo
            listener?.onUpdate(this)
        }
    }

    fun removePhoto(index: Int){
        // An index outside 0..lastIndex is ignored, and the listener is not called.
        if(index in 0..photoSlots.lastIndex){
            photoSlots[index].photo = null
            listener?.onUpdate(this)
        }
    }

    /**
     * Update the URI to use for thumbnails
     */
    fun thumbnail(event: PhotoState.Thumbnail) {
        photoSlots.find { it.photo?.uri == event.fileUri }?.let {
            // Copies each field of the event onto the photo, including its uri, so the thumbnail
            // uri becomes the key that later update and thumbnail events must match.
            it.photo?.run {
                uri = event.thumbnailUri
                answeredAt = System.currentTimeMillis()
                state = event.state
                code = event.imageCode
                isEncrypted = event.isEncrypted

                listener?.onUpdate(this@GraphTaggablePhotosQuestion)
            }
        }
    }

    /**
     * Synchronize photo states from PhotoManager
     */
    fun sync() {
        // Calls update for each slot that holds a photo with a state known to PhotoManager. The
        // indexes that update returns are dropped here, so only the listener calls report the
        // changes.
        photoSlots.forEach { slot ->
            slot.photo?.let { photo ->
                PhotoManager.getState(photo.uri)?.let { update(it) }
            }
        }
    }

    override fun asGraphAnswer(): GraphAnswer {
        return GraphAnswer(name, answeredAt, getGraphAnswerPayload())
    }

    /**
     * Example: if property is "p" and two slots with properties "a" and "b" hold codes "x" and
     * "y", the result is {p=[x, y], a=[x], b=[y]}. Slots without a code add nothing.
     */
    override fun asClientConditionAnswer(): Map<String, List<String>> {
        val answer = linkedMapOf<String, MutableList<String>>(
            // All answers listed together under the property of this question
            property to photoSlots
                    .mapNotNull { it.photo?.code }
                    .toMutableList()
        )

        // Then each answer is added under the property of its own photo slot
        photoSlots.forEach { photoSlot ->
            val code = photoSlot.photo?.code ?: return@forEach
            // If a slot's property equals the question's property, its code is appended to that
            // same list a second time.
            answer.getOrPut(photoSlot.property) { mutableListOf() }.add(code)
        }

        return answer
    }


}
