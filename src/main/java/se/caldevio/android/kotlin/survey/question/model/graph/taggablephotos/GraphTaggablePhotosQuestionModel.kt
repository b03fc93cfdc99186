/*
 * Holds the fixed configuration of a taggable-photos question and decides from its photo slots
 * whether the question is answered. getGraphAnswerPayload builds a per-slot answer map. done
 * validates that map against the JSON schema, and the graph subclass also sends it as its answer.
 * The constant overrides set the tracking path, id and navigation flags, and newInstance supplies
 * the fragment that shows the question.
 */
package se.caldevio.android.kotlin.survey.question.model.graph.taggablephotos

import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.Gson
import se.caldevio.android.kotlin.event.StateEvent
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.QuestionTextDisclaimer
import se.caldevio.android.kotlin.survey.question.model.graph.GraphQuestion
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.photo.Photo
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.fragment.TaggablePhotosQuestionFragment

open class GraphTaggablePhotosQuestionModel(
    override val name: String,
    val description: String?,
    val title: String,
    val questionTextDisclaimer: QuestionTextDisclaimer?,
    val required: Boolean,
    val type: String = "taggable_photos",
    val uploadText: String,
    open val photoSlots: List<TaggablePhotoSlot>,
    override val bottomButtonConfig: Question.BottomButtonConfig,

    override val neighborhood: NodeNeighborhood,
    override val property: String,
    override val validation: JsonSchema
) : Question(), GraphQuestion {
    override val removeOnBack: Boolean = false
    override val trackingPath: String = "taggable_photos"
    override var id: String = "taggable_photos"
    override val shouldHaveNextButton: Boolean = true
    override val clearing: Boolean = true

    /**
     * Stays 0 until a subclass records a time. GraphTaggablePhotosQuestion sets it when a photo
     * update reports SUCCESS.
     */
    var answeredAt: Long = 0L

    override fun newInstance(): QuestionFragment = TaggablePhotosQuestionFragment.newInstance()

    // Both checks are always evaluated, so the validation runs even when a photo is not uploaded
    override fun done(): Boolean =
        !photoSlots.any { it.photo?.state != StateEvent.State.SUCCESS } and
                /**
                 * A slot with no photo counts as not succeeded, so every slot must hold a
                 * successful photo. With no slots at all, the first check is true. The payload is
                 * turned into a JSON string with Gson and parsed back into a tree for the schema
                 * check.
                 */
                validation.validInstance(JsonLoader.fromString(Gson().toJson(getGraphAnswerPayload())))

    fun getGraphAnswerPayload(): Map<String, List<String>> {
        return photoSlots
            .mapNotNull { photoSlot ->
                val createImageListAnswer = photoSlot.photo?.code?.let { listOf(it) } ?: return@mapNotNull null
                // Example: slots with ids "a" and "b", where only "a" has a photo with code "c1",
                // give {a=[c1]}. If two slots share an id, toMap keeps the later one.
                photoSlot.id to createImageListAnswer
            }
            .toMap()
    }
}
