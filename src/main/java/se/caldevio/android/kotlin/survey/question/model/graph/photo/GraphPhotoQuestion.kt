package se.caldevio.android.kotlin.survey.question.model.graph.photo

import com.github.fge.jackson.JsonLoader
import com.github.fge.jsonschema.main.JsonSchema
import com.google.gson.Gson

import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.QuestionTextDisclaimer
import se.caldevio.android.kotlin.survey.question.model.graph.GraphAnswer
import se.caldevio.android.kotlin.survey.question.model.graph.NodeNeighborhood
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphNode
import se.caldevio.android.kotlin.survey.question.model.graph.TraversableGraphQuestion

/**
 * Each traversal builds a new node starting with no photos and a single view timestamp. This node
 * never reports itself as a sub-question.
 */
open class GraphPhotoQuestion(override val name: String, label: String?, subtitle: String?, questionTextDisclaimer: QuestionTextDisclaimer?, maxPhotos: Int, property: String, validation: JsonSchema, bottomButtonConfig: Question.BottomButtonConfig, neighborhood: NodeNeighborhood, override val from: TraversableGraphNode?, firstViewedAt: Long) : GraphPhotoQuestionModel(name, label, subtitle, questionTextDisclaimer, maxPhotos, property, validation, bottomButtonConfig, neighborhood), TraversableGraphQuestion {
    override val isSubQuestion: Boolean = false

    override var viewed: MutableList<Long> = mutableListOf(firstViewedAt)

    override var to: MutableList<TraversableGraphNode> = mutableListOf()

    override val removeOnBack = true

    override val clearing = true

    /**
     * Keyed by [property] so client-side conditions can read the photo codes under that name.
     */
    override fun asClientConditionAnswer(): Map<String, List<String>>? {
        return value?.let {
            return hashMapOf(
                    property to it
            )
        }
    }

    override fun asGraphAnswer(): GraphAnswer {
        // Falls back to the current time while no photo event or removal has set [answeredAt].
        return GraphAnswer(
                name,
                answeredAt ?: System.currentTimeMillis(),
                value ?: listOf()
        )
    }

    /**
     * The JSON schema decides completion instead of [required]. The codes are wrapped as
     * {"answer": [...]}, the same path that maxItems is read from. Any photo not yet in SUCCESS
     * keeps the question not done.
     */
    override fun done(): Boolean {
        val value = this.value ?: return false
        return !isUploading && validation.validInstance(JsonLoader.fromString(Gson().toJson(mapOf("answer" to value))))
    }
}
